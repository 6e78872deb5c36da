/*
 * Receives LiveData updates for the journey result screen and routes each one to a refresh path on
 * the shared JourneyResultFragment, chosen by the kind number fixed at construction. Sheet offset
 * and sheet state updates rescale the header and show or hide the time panels. A new route list
 * selects its first journey and starts a departures request, and the departures that come back are
 * matched against the selected leg to set the adapter's countdown. Time picker and journey updates
 * rewrite the time labels held in the time view model, and case 4 attaches the kind 5 observer
 * itself.
 */
package app.journey;

import android.text.format.DateFormat;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.action.StopCluster;
import app.directions.Departure;
import app.directions.Journey;
import app.util.DisplayUtils;
import app.logging.Logger2;
import app.city.TransitHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * Each instance handles one kind, and it casts the payload t to the type that kind expects, so a
 * non-null value of any other type makes the cast throw ClassCastException.
 */
public final class FragmentObserver implements Observer {
    public final JourneyResultFragment fragment;
    /**
     * Selects the branch of onChanged: values 0 to 8 have their own cases, and any other value
     * falls to the default, which does the same as 8.
     */
    public final int kind;

    public FragmentObserver(JourneyResultFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    /**
     * Cases 0 and 1 only delegate to the fragment's own refresh methods, while every other case
     * reads and writes the fragment's views and view models directly.
     */
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object t) {
        // Index into the header view list, used only by case 2.
        int c = 0;
        switch (this.kind) {
            case 0:
                this.fragment.updateRoute();
                return;
            case 1:
                this.fragment.updateSaveButton();
                return;
            case 2:
                final JourneyResultFragment journeyResultFragment = this.fragment;
                // The payload is the bottom sheet's slide offset, and the checks below act only on
                // values from 0 upward.
                final Float offset = (Float) t;

                journeyResultFragment.onSheetStateChanged(offset);
                // Scale the header views with the sheet offset
                ArrayList<View> arrayList = new ArrayList<>();
                arrayList.add(journeyResultFragment.fromText);
                arrayList.add(journeyResultFragment.toText);
                arrayList.add(journeyResultFragment.fromIcon);
                arrayList.add(journeyResultFragment.toIcon);
                // The same transform is applied to all four header views, with a scale of 0.75 +
                // offset * 0.25. For example, offset 0 gives 0.75, offset 0.5 gives 0.875 and
                // offset 1 gives full size 1.0.
                while (c < arrayList.size()) {
                    // A negative offset leaves scale, pivot and panel alpha untouched, so each
                    // view keeps the values set by the last non-negative offset.
                    if (offset >= 0) {
                        arrayList.get(c).setScaleX(0.75f + offset * 0.25f);
                        arrayList.get(c).setScaleY(0.75f + offset * 0.25f);
                        // A pivot at x = 0 shrinks the view toward its left edge, and in
                        // right-to-left layouts the pivot moves to the view's current width so it
                        // shrinks toward its right edge. A view not yet laid out reports width 0.
                        arrayList.get(c).setPivotX(0f);
                        if (DisplayUtils.isRtl()) {
                            arrayList.get(c).setPivotX(arrayList.get(c).getWidth());
                        }
                        // There is no gradual fade: below 0.05 the time picker panel and loading
                        // shimmer are fully hidden, and from 0.05 up they are fully shown. For
                        // example, 0.03 gives alpha 0 and 0.06 gives alpha 1. The same alpha is
                        // written once for each header view.
                        if (offset < 0.05) {
                            journeyResultFragment.timePickerPanel.setAlpha(0);
                            journeyResultFragment.loadingShimmer.setAlpha(0);
                        } else {
                            journeyResultFragment.timePickerPanel.setAlpha(1);
                            journeyResultFragment.loadingShimmer.setAlpha(1);
                        }
                    }
                    c++;
                }
                // The fragment's own offset handler runs last, after all header views have been
                // rescaled.
                journeyResultFragment.onSlideOffsetChanged(offset);
                return;
            case 3:
                final JourneyResultFragment journeyResultFragment1 = this.fragment;
                // Here the payload is the sheet's state as an Integer, not an offset.
                final Integer state = (Integer) t;

                journeyResultFragment1.onSheetStateChanged(state);
                // Re-applies the last progress value held by the selection view model, so
                // offset-driven UI is recomputed for the new state without waiting for another
                // slide event.
                journeyResultFragment1.onSlideOffsetChanged(journeyResultFragment1.selectionViewModel.getProgress().getValue());
                return;
            case 4:
                JourneyResultFragment journeyResultFragment2 = this.fragment;
                // The payload is the list of journeys for the current search. An empty list leaves
                // whatever journey was selected before.
                ArrayList<Journey> journeys = (ArrayList<Journey>) t;
                journeyResultFragment2.getClass();
                Logger2.debug("S", "onAvailableRoutesUpdated size[" + journeys.size() + "]");
                if (!journeys.isEmpty()) {
                    // The first journey in the list becomes the selected one, and the departures
                    // request below is built from it.
                    journeyResultFragment2.routeViewModel.getSelectedJourney().setValue(journeys.get(0));
                }
                Logger2.debug("S", "requestDepartures");
                // Departures are requested only while the fragment has a context and a view, a
                // journey is selected and the c.j0 check on the network value is true. In every
                // other case control goes straight to updateRoute.
                if (journeyResultFragment2.getContext() != null &&
                        journeyResultFragment2.getView() != null &&
                        journeyResultFragment2.routeViewModel.getSelectedJourney().getValue() != null
                        && com.bumptech.glide.c.j0(journeyResultFragment2.routeViewModel.getNetwork().getValue())) {
                    // Example with legs [WALK, BUS, TRAIN]: the walk leg is skipped, and the bus
                    // leg sets selectedIndex to 1 and looks up the cluster of its start code. If
                    // that cluster is found, the train leg is ignored because stop is no longer
                    // null. If it is not found, the train leg sets selectedIndex to 2 and is tried
                    // instead.
                    StopCluster stop = null;
                    for (int li = 0; li < journeyResultFragment2.routeViewModel.getSelectedJourney().getValue().getLegArray()
                            .length();
                         li++) {
                        if (!journeyResultFragment2.routeViewModel.getSelectedJourney().getValue().getLegArray()
                                .optJSONObject(li).optString("mode").contains(
                                        "WALK")) {
                            if (stop == null) {
                                journeyResultFragment2.selectedIndex = li;
                                stop =
                                        journeyResultFragment2.routeViewModel.getNetwork().getValue().findCluster(
                                                journeyResultFragment2.routeViewModel.getSelectedJourney().getValue()
                                                        .getLegArray().optJSONObject(
                                                        li).optJSONObject("start").optString("code"));
                            }
                        }
                    }
                    if (stop != null) {
                        // stopRequest holds the stop whose id is passed to fetchDepartures just
                        // below.
                        journeyResultFragment2.resultsViewModel.stopRequest = stop;
                        // Results come back through a kind 5 observer bound to the view lifecycle
                        // owner, so LiveData stops delivering to it once the view is destroyed.
                        journeyResultFragment2.resultsViewModel.getDeparturesLive().observe(
                                journeyResultFragment2.getViewLifecycleOwner(), new
                                        FragmentObserver
                                                (
                                                        journeyResultFragment2, 5));
                        if (journeyResultFragment2.resultsViewModel.stopRequest != null) {
                            journeyResultFragment2.resultsViewModel.fetchDepartures(journeyResultFragment2.getContext(), journeyResultFragment2.routeViewModel.getNetwork().getValue(), journeyResultFragment2.resultsViewModel.stopRequest.id, journeyResultFragment2);
                        }
                    }
                }
                // updateRoute runs on every route list update, whether or not departures were
                // requested.
                journeyResultFragment2.updateRoute();
                return;
            case 5:
                JourneyResultFragment journeyResultFragment3 = this.fragment;
                // The payload is the departures response JSON. A null value, or no selected
                // journey, ends the handler with nothing changed.
                JSONObject obj = (JSONObject) t;
                journeyResultFragment3.getClass();
                Logger2.debug("S", "onAvailableDeparturesUpdated");
                if (obj != null && journeyResultFragment3.routeViewModel.getSelectedJourney().getValue() != null) {
                    // Only a response with an "fboard_events" key and a known network is parsed.
                    // Anything else leaves the adapter's countdown as it was.
                    if (obj.has("fboard_events") && journeyResultFragment3.routeViewModel.getNetwork().getValue() != null) {
                        Logger2.debug("S", "onAvailableDeparturesUpdated has events");
                        ArrayList<Departure> departures = TransitHelper.parseDepartures(obj);
                        if (!departures.isEmpty()) {
                            Logger2.debug("S", "onAvailableDeparturesUpdated departures parsed");

                            // pendingItems holds the merged groups. Each group's items list is
                            // scanned below, and groups whose items list is null are skipped.
                            journeyResultFragment3.pendingItems = Departure.mergeGroups(departures);
                            if (!journeyResultFragment3.pendingItems.isEmpty()) {
                                // Because selectedIndex is reset here, the check below is always
                                // true. The loop therefore recomputes the index as the first leg
                                // whose mode does not contain "WALK", replacing the index chosen
                                // in case 4.
                                journeyResultFragment3.selectedIndex = -1;

                                Logger2.debug("S", "processDepartures");
                                if (!journeyResultFragment3.pendingItems.isEmpty()
                                        && journeyResultFragment3.routeViewModel.getSelectedJourney().getValue() != null
                                        && journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLegArray() != null) {
                                    if (journeyResultFragment3.selectedIndex == -1) {
                                        for (int li = 0; li < journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLegArray().length(); li++) {
                                            if (!journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLegArray()
                                                    .optJSONObject(li).optString("mode").contains("WALK") && journeyResultFragment3.selectedIndex == -1) {
                                                journeyResultFragment3.selectedIndex = li;
                                            }
                                        }
                                    }
                                    // Collect the departures that belong to the selected leg's service
                                    ArrayList<Departure> departuresMatched = new ArrayList<>();
                                    // The service key depends on the journey's "online" flag:
                                    // online journeys use the leg's service code, and offline ones
                                    // use the "base" field of the leg's "service" object.
                                    String service = null;
                                    if (journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().json.optBoolean("online")) {
                                        service = journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex).getServiceCode();
                                    } else {
                                        service = journeyResultFragment3.routeViewModel.getSelectedJourney().getValue()
                                                .getLeg(journeyResultFragment3.selectedIndex).json
                                                .optJSONObject("service").optString("base");
                                    }
                                    // Keeps every departure, across all groups, whose "service"
                                    // string contains the key; for online journeys an exact match
                                    // also counts. For example, key "12" keeps services "12" and
                                    // "112". Matches are added in group order, then item order,
                                    // and that order decides which one wins below.
                                    for (int di = 0; di < journeyResultFragment3.pendingItems.size(); di++) {
                                        if (journeyResultFragment3.pendingItems.get(di).items != null) {
                                            for (int ii = 0; ii < journeyResultFragment3.pendingItems.get(di).items.size(); ii++) {
                                                if (journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().json.optBoolean("online")) {
                                                    if (journeyResultFragment3.pendingItems.get(di).items.get(ii).json
                                                            .optString("service")
                                                            .equals(service) || journeyResultFragment3.pendingItems.get(di).items.get(ii).json
                                                            .optString("service")
                                                            .contains(service)) {
                                                        departuresMatched.add(journeyResultFragment3.pendingItems.get(di).items.get(ii));
                                                    }
                                                }
                                                if (!journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().json.optBoolean("online")) {
                                                    if (journeyResultFragment3.pendingItems.get(di).items.get(ii).json
                                                            .optString("service").contains(service)) {
                                                        departuresMatched.add(journeyResultFragment3.pendingItems.get(di).items.get(ii));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // nameMatched stops the online loop at the first match in
                                    // list order, as the offline loop below does.
                                    boolean nameMatched = false;
                                    if (journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().json.optBoolean("online")) {
                                        for (int di = 0; di < departuresMatched.size() && !nameMatched; di++) {
                                            String source = departuresMatched.get(di).json.optString("next_stop_cluster_id");
                                            String nextStation = departuresMatched.get(di).json.optString("next_stop");
                                            String to = departuresMatched.get(di).json.optString("departing_to");
                                            String destination = null;
                                             // A next-stop cluster id is preferred; the next-stop
                                             // name is the fallback; an unknown cluster leaves
                                             // the destination unset.
                                             if (source != null && !source.isEmpty() && journeyResultFragment3.routeViewModel.getNetwork() != null && journeyResultFragment3.routeViewModel.getNetwork().getValue() != null) {
                                                 StopCluster destinationCluster = journeyResultFragment3.routeViewModel.getNetwork().getValue().findCluster(source);
                                                if (destinationCluster != null) {
                                                    destination = destinationCluster.name;
                                                }
                                            } else if (nextStation != null && !nextStation.isEmpty() && journeyResultFragment3.routeViewModel.getNetwork().getValue() != null) {
                                                  StopCluster destinationCluster = 
                                                          journeyResultFragment3.routeViewModel.getNetwork().getValue().findCluster(nextStation);
                                                if (destinationCluster != null) {
                                                    destination = destinationCluster.name;
                                                }
                                            } else {
                                                destination = null;
                                             }
                                            // With a known destination, the target name is the
                                            // leg's first intermediate stop if it has any,
                                            // otherwise its next stop name from the network. A
                                            // departure whose next cluster name equals that target
                                            // is taken.
                                            if (destination != null) {
                                                if (journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex).getIntermediateStopNames().length > 0) {
                                                    if (destination.equals(journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex).getIntermediateStopNames()[0])) {
                                                          journeyResultFragment3
                                                                .resultsAdapter.countdown = departuresMatched.get(di);
                                                          journeyResultFragment3
                                                                .resultsAdapter.countdownLeg = journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex);
                                                        nameMatched = true;
                                                    }
                                                } else {
                                                    if (destination.equals(journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex).getNextStopName(journeyResultFragment3.routeViewModel.getNetwork().getValue()))) {
                                                           journeyResultFragment3
                                                                .resultsAdapter.countdown = departuresMatched.get(di);
                                                           journeyResultFragment3
                                                                .resultsAdapter.countdownLeg = journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex);
                                                        nameMatched = true;
                                                    }
                                                }
                                                 // If the names differ, a departure still matches
                                                 // when its relative-time text, built with the
                                                 // device's 12 or 24 hour setting, is the same string
                                                 // as the leg's start time text. The comparison is
                                                 // between display strings, not between times.
                                                 if (!nameMatched && (departuresMatched.get(di).getRelativeTime(
                                                         journeyResultFragment3.getContext(), true, DateFormat.is24HourFormat(journeyResultFragment3.getContext())
                                                ).equals(
                                                        journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex).getStartTimeText(journeyResultFragment3.getContext())))) {
                                                    journeyResultFragment3
                                                         .resultsAdapter.countdown = departuresMatched.get(di);
                                                    journeyResultFragment3
                                                         .resultsAdapter.countdownLeg = journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex);
                                                    nameMatched = true;
                                                 }
                                            } else {
                                                 // Without a destination, the departure's
                                                 // "departing_to" is tested against the leg's
                                                 // "headsign" (contained or equal) and against the
                                                 // leg's destination name. The same time-text test
                                                 // then serves as the fallback.
                                                 if (to != null) {
                                                     if (to.contains(journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex).json.optString("headsign")) || to.equals(journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex).json.optString("headsign")) || to.equals(journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex).getDestinationName())) {
                                                        journeyResultFragment3
                                                            .resultsAdapter.countdown = departuresMatched.get(di);
                                                        journeyResultFragment3
                                                            .resultsAdapter.countdownLeg = journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex);
                                                        nameMatched = true;
                                                     }
                                                     if (!nameMatched
                                                             && (departuresMatched.get(di)
                                                             .getRelativeTime(journeyResultFragment3.getContext(),
                                                                     true,
                                                                     DateFormat.is24HourFormat(journeyResultFragment3.getContext())).equals(journeyResultFragment3.routeViewModel.getSelectedJourney().getValue()
                                                                     .getLeg(journeyResultFragment3.selectedIndex).getStartTimeText(journeyResultFragment3.getContext())))) {
                                                           journeyResultFragment3
                                                                .resultsAdapter.countdown = departuresMatched.get(di);
                                                           journeyResultFragment3
                                                                .resultsAdapter.countdownLeg = journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex);
                                                           nameMatched = true;
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // Offline journeys match only by name: the departure's
                                        // "next_station", ignoring case, is compared with the
                                        // leg's first intermediate stop, or with its next stop
                                        // name if there are no intermediate stops. The target is
                                        // recomputed for each departure, but it depends only on
                                        // the leg.
                                        for (int di = 0; di < departuresMatched.size(); di++) {
                                            if (!nameMatched) {
                                                String destination = journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex).getIntermediateStopNames().length > 0 ? journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex).getIntermediateStopNames()[0] : journeyResultFragment3.routeViewModel.getSelectedJourney().getValue()
                                                        .getLeg(journeyResultFragment3.selectedIndex).getNextStopName(journeyResultFragment3.routeViewModel.getNetwork().getValue());
                                                if (departuresMatched.get(di).json.optString("next_station")
                                                        .equalsIgnoreCase(destination)) {
                                                       journeyResultFragment3
                                                              .resultsAdapter.countdown = departuresMatched.get(di);
                                                       journeyResultFragment3.resultsAdapter.countdownLeg = journeyResultFragment3.routeViewModel.getSelectedJourney().getValue().getLeg(journeyResultFragment3.selectedIndex);
                                                    nameMatched = true;
                                                }
                                            }
                                        }
                                    }
                                     // A match found while the time option is anything other than
                                     // NOW is cleared again, so a countdown survives only for a
                                     // search at the current time. The adapter is still refreshed,
                                     // because nameMatched stays true.
                                     if (journeyResultFragment3.timeViewModel.getTimeOption().getValue() != TimeMode.NOW && nameMatched) {
                                          journeyResultFragment3
                                                .resultsAdapter.countdown = null;
                                         journeyResultFragment3.resultsAdapter.countdownLeg = null;
                                     }

                                    // When nothing matched, the adapter is not notified, and a
                                    // countdown set by an earlier response stays on screen.
                                    if (nameMatched) {
                                        journeyResultFragment3.resultsAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

                }
                return;
            case 6:
                final JourneyResultFragment journeyResultFragment4 = this.fragment;
                // The payload says whether a date was picked, and false does nothing.
                final boolean pickedDate = (boolean) t;
                if (pickedDate) {
                    // Strings, picker UI and loading are refreshed only when the c.k0 check on the
                    // network value is true, but the picker-shown flag is reset to false either
                    // way.
                    if (com.bumptech.glide.c.k0(journeyResultFragment4.routeViewModel.getNetwork().getValue())) {
                        journeyResultFragment4.updateTimeStringsOnPickerUpdate();
                        journeyResultFragment4.updateTimePickerUi();
                        journeyResultFragment4.startLoading();
                    }
                    // pickerShown may be null here, so it is created before resetting.
                    if (journeyResultFragment4.timeViewModel.pickerShown == null) {
                        journeyResultFragment4.timeViewModel.pickerShown = new MutableLiveData<>(false);
                    }
                    journeyResultFragment4.timeViewModel.pickerShown.setValue(false);
                }
                return;
            case 7:
                final JourneyResultFragment journeyResultFragment5 = this.fragment;
                // The payload is the journey to label. Nothing happens if it is null or the
                // fragment has no context.
                final Journey journey = (Journey) t;
                if (journey != null && journeyResultFragment5.getContext() != null) {
                    if (journeyResultFragment5.timeViewModel.getTimeOption().getValue() == TimeMode.NOW) {
                        // In NOW mode the now label is a fixed string resource rather than the
                        // journey's start time.
                        journeyResultFragment5.timeViewModel.getNowLabel().setValue(
                                journeyResultFragment5.getString(2131821056));
                    } else {
                        // An empty first-leg time text leaves the now label unchanged and only
                        // logs.
                        if (!journey.getFirstLegTime(journeyResultFragment5.getContext()).isEmpty()) {
                            final Date firstLegTimeInDate = journey.getLegCount() == 0
                                    ? null
                                    : journey.getLeg(0).getStartTime();
                            if (firstLegTimeInDate != null) {
                                final Calendar currentDateCalendar = Calendar.getInstance();
                                final Calendar firstLegDateCalendar = Calendar.getInstance();
                                firstLegDateCalendar.setTime(firstLegTimeInDate);
                                // Only the day-of-month field is compared with today. For example,
                                // a first leg starting on the 5th and viewed on the 4th gets the
                                // two-argument format string filled with the time and a day label,
                                // while one starting on the 4th shows the bare time.
                                if (currentDateCalendar.get(Calendar.DAY_OF_MONTH) != firstLegDateCalendar
                                        .get(Calendar.DAY_OF_MONTH)) {
                                    final String formattedDay =
                                            TimePickerViewModel.formatDayLabel(
                                                    journeyResultFragment5.getContext(),
                                                    firstLegTimeInDate, true);
                                    final String formatedString =
                                            journeyResultFragment5.getString(
                                                    2131821275,
                                                    journey.getFirstLegTime(
                                                            journeyResultFragment5.getContext()),
                                                    formattedDay);
                                    journeyResultFragment5.timeViewModel.getNowLabel().setValue(
                                            formatedString);
                                } else {
                                    journeyResultFragment5.timeViewModel.getNowLabel().setValue(
                                            journey.getFirstLegTime(
                                                    journeyResultFragment5.getContext()));
                                }
                            } else {
                                // When the journey has no legs or the first leg has no start date,
                                // the bare first-leg time text is shown.
                                journeyResultFragment5.timeViewModel.getNowLabel().setValue(
                                        journey.getFirstLegTime(journeyResultFragment5.getContext()));
                            }
                        } else {
                            Logger2.debug("S", "no valid route start time for journey display");
                        }
                    }
                    // The header first gets the last leg's time text, and it is overwritten below
                    // only when the start and end fall on different days of the month.
                    journeyResultFragment5.timeViewModel.getHeaderLabel().setValue(
                            journey.getLastLegTime(journeyResultFragment5.getContext()));
                    // firstLegArrival holds the first leg's start time, and lastLegArrival holds
                    // the last leg's end time.
                    final Date firstLegArrival = journey.getLegCount() == 0
                            ? null
                            : journey.getLeg(0).getStartTime();
                    final Date lastLegArrival = journey.getLegCount() == 0
                            ? null
                            : journey
                                    .getLeg(journey.getLegCount()
                                            - 1).getEndTime();
                    if (firstLegArrival != null && lastLegArrival != null) {
                        final Calendar firstLegDateCalendar = Calendar.getInstance();
                        firstLegDateCalendar.setTime(firstLegArrival);
                        final Calendar lastLegDateCalendar = Calendar.getInstance();
                        lastLegDateCalendar.setTime(lastLegArrival);
                        // Example: a trip starting at 23:40 on the 4th and ending at 00:20 on the
                        // 5th has different days, so the header shows the last-leg time together
                        // with the arrival date's day label.
                        if (firstLegDateCalendar.get(Calendar.DAY_OF_MONTH) != lastLegDateCalendar
                                .get(Calendar.DAY_OF_MONTH)) {
                            final String formattedDay = TimePickerViewModel.formatDayLabel(
                                    journeyResultFragment5.getContext(), lastLegArrival, true);
                            final String formatedString =
                                    journeyResultFragment5.getString(
                                            2131821275,
                                            journey.getLastLegTime(
                                                    journeyResultFragment5.getContext()),
                                            formattedDay);
                            journeyResultFragment5.timeViewModel.getHeaderLabel().setValue(
                                    formatedString);
                        }
                    }
                }
                return;
            case 8:
                JourneyResultFragment journeyResultFragment6 = this.fragment;
                // The String payload is not used, and the cast only enforces its type. This case
                // and the default both just refresh the time picker UI.
                String x = (String) t;
                journeyResultFragment6.updateTimePickerUi();
                break;
            default:
                JourneyResultFragment journeyResultFragment7 = this.fragment;
                String y = (String) t;
                journeyResultFragment7.updateTimePickerUi();
                break;
        }
    }
}
