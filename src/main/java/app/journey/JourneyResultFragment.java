/*
 * Drives the journey result card: it fills the from and to labels, a changes and duration summary
 * for a pending journey, a trip list through TripListAdapter and a horizontal route schematic,
 * plus a leave or arrive time picker when com.bumptech.glide.c.k0 returns true for the loaded
 * TransitNetwork. onCreateView binds views, takes MapViewModel, RouteViewModel,
 * TimePickerViewModel and SavedJourneyStore from the activity, then calls setupResults at once or
 * passes a callback to loadNetworkStatus when no cluster data is loaded yet. setupResults
 * registers observers and calls startLoading, which puts placeholders in the summary, calls
 * updateRouteTitleText and then asks RouteViewModel for an online or offline route.
 * updateRouteTitleText replaces the placeholders once pending journeys exist, and
 * adjustHalfExpandedSize turns measured view heights into values on MapViewModel, so it is rerun
 * after changes that alter those heights.
 */
package app.journey;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;
import com.melvovio.isubway.routing.HorizontalRouteSchematicView;
import com.melvovio.isubway.routing.SchematicView;
import com.melvovio.view.BottomSheetBehaviour;

import util.StringUtils;
import app.animation.AnimationUtils2;
import app.action.ActionRunnable;
import app.action.Leg;
import app.action.Service;
import app.action.StopCluster;
import app.action.TransitNetwork;
import app.city.TransitHelper;
import app.consent.DebugClickListener;
import app.consent2.ClusterState;
import app.consent2.DeparturesViewModel;
import app.consent2.MapViewModel;
import app.consent2.RouteEndpoint;
import app.consent2.RouteViewModel;
import app.directions.ClusterPair;
import app.directions.Journey;
import app.directions.Poi;
import app.directions.RouteOption;
import app.groups.ExpandableGroup;
import app.shortcuts.SavedJourneyStore;
import app.tooltip.TooltipManager;
import app.bundle.BackgroundExecutor;
import app.util.DisplayUtils;
import com.google.firebase.perf.FirebasePerformance;
import app.departures.DepartureListener;
import androidx.core.util.Pair;
import app.util.ColorUtils2;
import app.logging.Logger2;
import app.core.Analytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every view and view-model field below stays null until onCreateView assigns it, so the update
 * methods assume the view has already been created.
 */
public class JourneyResultFragment extends Fragment implements DepartureListener {
    public static final int DEFAULT_ACTION = 0;
    public LinearLayout failureTextContent;
    public TextView refreshButton;
    public TextView departureLabel;
    public TextView arrivalLabel;
    public ImageView timeIcon;
    public ImageView timePickerIcon;
    public LinearLayout routeTextLayout;
    public TransitHelper viewPool;
    public DeparturesViewModel resultsViewModel;
    public MapViewModel selectionViewModel;
    public RouteViewModel routeViewModel;
    public TimePickerViewModel timeViewModel;
    public SavedJourneyStore savedJourneyStore;
    public MaterialButton planButton;
    public TextView changesText;
    public TextView durationText;
    public ImageButton swapButton;
    public ImageButton saveButton;
    public TextView fromText;
    public TextView toText;
    public ImageView fromIcon;
    public ImageView toIcon;
    public TripListAdapter resultsAdapter;
    public ShimmerFrameLayout loadingShimmer;
    public CircularProgressIndicator progressIndicator;
    public HorizontalRouteSchematicView schematicView;
    public RecyclerView resultsList;
    public TextView startTimeText;
    public TextView endTimeText;
    public ViewGroup rootContainer;
    public RelativeLayout timePickerPanel;
    public TextView leaveTimeText;
    public TextView arriveTimeText;
    public View resultsContainer;
    public LinearLayout failureContainer;
    public int selectedIndex = -1;
    public ArrayList<ExpandableGroup> pendingItems = new ArrayList<>();
    /**
     * The three click listeners are built once, with the indices 0, 1 and 2 passed to
     * JourneyClickListener, so updateTimePickerUi, startLoading and updateRouteTitleText reattach
     * the same instances on each call instead of allocating new ones.
     */
    public final JourneyClickListener leaveClickListener = new JourneyClickListener(this, 0);
    public final JourneyClickListener arriveClickListener = new JourneyClickListener(this, 1);
    public final JourneyClickListener swapClickListener = new JourneyClickListener(this, 2);

    /**
     * A single final instance lets updateRoute remove it before observing again; a new observer
     * per call would add another registration each time updateRoute runs while cluster data is
     * null.
     */
    public final FragmentObserver routeObserver = new FragmentObserver(this, 0);

    /**
     * Two separate results come out of this method. The first, only with a context and a positive
     * visible count, is a wanted height divided by that count and posted to getAlpha. The second
     * is a peek height posted to getPageIndex. Both read getHeight of views, which stays 0 until
     * they are laid out, so calls made straight after inflation see zeros.
     */
    public final void adjustHalfExpandedSize() {
        Logger2.debug("S", "adjustHalfExpandedSize");
        int maxVisible_or_wanted;
        if (this.getContext() != null) {
            // Unboxing the Integer needs getVisibleCount to hold a value; a null there would
            // throw.
            maxVisible_or_wanted = (Integer) selectionViewModel.getVisibleCount().getValue();
            if (maxVisible_or_wanted > 0) {
                // The wanted height in availableWidth starts as dp(30) plus the route text height,
                // the shimmer height and the dimension 2131100512 counted twice.
                int availableWidth = (int) (DisplayUtils.dp(30.0F) + (float) (this.routeTextLayout.getHeight()
                        + this.loadingShimmer.getHeight()
                        + this.getResources().getDimensionPixelSize(2131100512)
                        + this.getResources().getDimensionPixelSize(2131100512)));
                // When com.bumptech.glide.c.k0 returns true for the cluster data, the time picker
                // panel's height is added as well.
                if (com.bumptech.glide.c.k0((TransitNetwork) this.routeViewModel.getClusterData().getValue())) {
                    availableWidth += this.timePickerPanel.getHeight();
                }

                // A visible failure container swaps the shimmer's height for the failure text's
                // height; otherwise dp(39) is added. Example: a shimmer 200 high and failure text
                // 120 high give a net change of -80. failureContainer starts INVISIBLE in
                // onCreateView, so the dp(39) branch applies until something makes it visible.
                if (this.failureContainer.getVisibility() == View.VISIBLE) {
                    availableWidth += -this.loadingShimmer.getHeight() + this.failureTextContent.getHeight();
                } else {
                    availableWidth += (int) DisplayUtils.dp(39.0F);
                }

                Logger2.debug("S", "adjustHalfExpandedSize wanted[" + availableWidth + "] routeText[" + this.routeTextLayout.getHeight() + "] shimmerFrameLayout[" + this.loadingShimmer.getHeight() + "] timePickerPanel[" + this.timePickerPanel.getHeight() + "] failureTextContent[" + this.failureTextContent.getHeight() + "]");
                // The route text must have a height, so an unmeasured layout posts nothing. Only a
                // ratio strictly between 0 and 1 is posted: a wanted height of 600 over a visible
                // count of 1500 sets 0.4, while 1600 over 1500 gives about 1.07 and leaves the
                // previous alpha in place.
                if (availableWidth > 0 && this.routeTextLayout.getHeight() > 0) {
                    float wantedratio = (float) availableWidth / (float) maxVisible_or_wanted;
                    if (wantedratio > 0.0F && wantedratio < 1.0F) {
                        Logger2.debug("S", "adjustHalfExpandedSize wantedratio[" + wantedratio + "]");
                        selectionViewModel.getAlpha().setValue(wantedratio);
                    }
                }
            }
        }

        // The local that held the visible count is reused for the peek height: dp(40) plus the
        // dimension plus the route text height. Example: if dp(40) gives 40, the dimension is 16
        // and the route text is 120 high, the peek is 176.
        maxVisible_or_wanted = (int) (DisplayUtils.dp(40.0F)
                + (float) (this.getResources().getDimensionPixelSize(2131100512) + this.routeTextLayout.getHeight()));
        // When the swap button is taller than the route text it sets the peek instead, with the
        // smaller dp(4) margin: a button 150 high in the example above gives 4 + 16 + 150 = 170
        // when dp(4) gives 4.
        if (this.swapButton.getHeight() > this.routeTextLayout.getHeight()) {
            maxVisible_or_wanted = (int) (DisplayUtils.dp(4.0F)
                    + (float) (this.getResources().getDimensionPixelSize(2131100512) + this.swapButton.getHeight()));
        }

        Logger2.debug("S", "updatePeekHeight peek [" + maxVisible_or_wanted + "] routetext[" + this.routeTextLayout.getHeight() + "] swap [" + this.swapButton.getHeight() + "]");
        if (maxVisible_or_wanted > DisplayUtils.dp(4.0F) + (float) this.getResources().getDimensionPixelSize(2131100512)) {
            selectionViewModel.getPageIndex().setValue(maxVisible_or_wanted);
        } else {
            maxVisible_or_wanted = (int) (DisplayUtils.dp(4.0F)
                    + (float) this.getResources().getDimensionPixelSize(2131100510));
            selectionViewModel.getPageIndex().setValue(maxVisible_or_wanted);
            this.routeTextLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 0));
        }
    }

    /**
     * Shows or hides the route sheet from RouteViewModel state. Removing routeObserver first keeps
     * at most one registration of it, whichever branch runs. Without cluster data it only observes
     * and returns; with data, both end texts must be non-null to show the sheet, and a null on
     * either side hides it.
     */
    public final void updateRoute() {
        Logger2.debug("S", "updateRoute");
        routeViewModel.getClusterData().removeObserver(routeObserver);
        if (routeViewModel.getClusterData().getValue() == null) {
            routeViewModel.getClusterData().observe(this, routeObserver);
        } else {
            String name = routeViewModel.getFromText();
            String endname = routeViewModel.getEndText();
            if (name != null && endname != null) {
                // Showing also needs an attached, non-detached fragment, since
                // updateRouteTitleText reads the context and views; when detached with both texts
                // set, the sheet is neither shown nor hidden.
                if (this.getActivity() != null && !this.isDetached()) {
                    Logger2.debug("S", "updateRoute show route sheet");
                    Analytics.AppContainer.mainController.showRouteSheet();
                    this.updateRouteTitleText();
                }
            } else {
                Analytics.AppContainer.mainController.hideRouteSheet();
            }
        }
    }

    /**
     * Needs a context and loaded cluster data, otherwise it does nothing. The state's from and to
     * must both be set and both cluster ids must resolve in the TransitNetwork, else only a
     * warning is logged. Past those checks it sets the titles and, when pending journeys exist,
     * fills the summary, list and schematic.
     */
    public final void updateRouteTitleText() {
        Logger2.debug("S", "updateRouteTitleText");
        if (this.getContext() != null && routeViewModel.getClusterData().getValue() != null) {
            fromText.setBackground(null);
            toText.setBackground(null);
            // Only the cluster data was checked above, so the state value must be non-null here
            // for the cast and field reads.
            ClusterPair source = ((ClusterState) routeViewModel.getState().getValue()).from;
            ClusterPair target = ((ClusterState) routeViewModel.getState().getValue()).to;
            if (source != null && target != null) {
                String sourceId = source.clusterId;
                String destId = target.clusterId;
                StopCluster sourceCluster = ((TransitNetwork) routeViewModel.getClusterData().getValue()).findCluster(sourceId);
                StopCluster targetCluster = ((TransitNetwork) routeViewModel.getClusterData().getValue()).findCluster(destId);
                if (sourceCluster != null && targetCluster != null) {
                    // Each label falls back in order: a POI name wins over a place display name,
                    // which wins over the cluster's localized name. Example: a from endpoint with
                    // no POI but a place shows the place's display name, though its cluster must
                    // still resolve above.
                    String sourceLabel = sourceCluster.getLocalizedName();
                    String destLabel = targetCluster.getLocalizedName();
                    Poi poi = source.poi;
                    if (poi != null) {
                        sourceLabel = poi.getName();
                    } else if (source.place != null) {
                        sourceLabel = source.place.getDisplayName();
                    }

                    poi = target.poi;
                    if (poi != null) {
                        destLabel = poi.getName();
                    } else if (target.place != null) {
                        destLabel = target.place.getDisplayName();
                    }

                    fromText.setText(sourceLabel);
                    toText.setText(destLabel);
                    // The swap listener is attached only once both clusters resolve, and the sheet
                    // sizes are recomputed because new title text can change the route text
                    // layout's height.
                    swapButton.setOnClickListener(swapClickListener);
                    this.adjustHalfExpandedSize();

                    // The trace started below is stopped on every path: a missing journey or
                    // context, legs that fail hasValidLegs, or a completed summary.
                    if (routeViewModel.getPendingItems().getValue() != null) {
                        Trace trace = FirebasePerformance.startTrace("routeSchematic");
                        Logger2.info("S", "refreshRouteSpecificViews");
                        // The journey returned by Journey.first for the pending items drives the
                        // summary, adapter and schematic; a null result only stops the trace.
                        Journey currentJourney = Journey.first((ArrayList) routeViewModel.getPendingItems().getValue());
                        if (currentJourney != null && this.getContext() != null) {
                            ShimmerFrameLayout sfl = this.loadingShimmer;
                            // The shimmer is stopped only if it was started, then invalidated so
                            // it redraws without the effect.
                            if (sfl.isShimmerStarted()) {
                                sfl.stopShimmer();
                                sfl.invalidate();
                            }

                            progressIndicator.setVisibility(View.GONE);
                            // The list and its container are switched on together, keyed on the
                            // list's own visibility.
                            if (resultsList.getVisibility() != View.VISIBLE) {
                                resultsList.setVisibility(View.VISIBLE);
                                resultsContainer.setVisibility(View.VISIBLE);
                            }

                            // INVISIBLE rather than GONE keeps the failure layout's space, and
                            // adjustHalfExpandedSize checks this visibility to choose its dp(39)
                            // branch.
                            failureContainer.setVisibility(View.INVISIBLE);
                            durationText.setVisibility(View.VISIBLE);
                            changesText.setVisibility(View.VISIBLE);
                            // Clearing backgrounds and resetting colors undoes the placeholder
                            // look startLoading gives changesText and durationText; the start and
                            // end time views get the same treatment.
                            startTimeText.setBackground(null);
                            endTimeText.setBackground(null);
                            changesText.setBackground(null);
                            durationText.setBackground(null);

                            startTimeText.setTextColor(ColorUtils2.resolveColorFromAttr(startTimeText, 2130903342));
                            endTimeText.setTextColor(ColorUtils2.resolveColorFromAttr(endTimeText, 2130903342));

                            changesText.setTextColor(getResources().getColor(2131034930, getActivity().getTheme()));
                            durationText.setTextColor(getResources().getColor(2131034930, getActivity().getTheme()));


                            // A journey whose legs fail hasValidLegs gets no summary;
                            // FragmentRunnable 0 is run on the UI thread through the activity, and
                            // is skipped when the activity is gone.
                            if (!currentJourney.hasValidLegs()) {
                                Logger2.debug("S", "unable to show route");
                                Logger2.debug("S", "showOfflineFailure");
                                if (this.getActivity() != null) {
                                    this.getActivity().runOnUiThread(new FragmentRunnable(this, 0));
                                }
                                trace.stop();
                            } else {
                                TransitNetwork network = (TransitNetwork) routeViewModel.getClusterData().getValue();

                                // journey

                                int legCount = currentJourney.getLegCount() - 1;
                                int serviceLegCount = 0;

                                JSONObject json = currentJourney.json;
                                // The opt getters return null for missing or mistyped entries, so
                                // a journey without a journey object, a leg_list or valid leg
                                // objects counts no walking legs instead of throwing.
                                if (json.has("journey")) {
                                    JSONObject journeyJson = json.optJSONObject("journey");
                                    if (journeyJson != null) {
                                        JSONArray legList = journeyJson.optJSONArray("leg_list");
                                        if (legList != null) {
                                            for (int i = 0; i < legList.length(); i++) {
                                                JSONObject legJson = legList.optJSONObject(i);
                                                if (legJson != null) {
                                                    // Check if it's a Walking Leg
                                                    if ("WALK".equals(legJson.optString("mode"))) {
                                                        serviceLegCount++;
                                                        continue; // Move to next leg
                                                    }
                                                    // Check nested service object
                                                    JSONObject serviceJson = legJson.optJSONObject("service");
                                                    if (serviceJson != null) {
                                                        JSONObject operatorJson = serviceJson.optJSONObject("operator");
                                                        // A missing operator leaves the code null, and
                                                        // "WALK".equals(null) is false, so such a leg is not
                                                        // counted as walking.
                                                        String operatorCode = operatorJson != null ? operatorJson.optString("code") : null;
                                                        if ("WALK".equals(operatorCode)) {
                                                            serviceLegCount++;
                                                            continue;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                int effectiveChanges = Math.max(legCount - serviceLegCount, 0);

                                // effectiveChanges is both the plural quantity that picks the
                                // string form and its format argument.
                                this.changesText.setText(this.getResources().getQuantityString(2131689473, effectiveChanges, effectiveChanges));

                                // detail
                                this.startTimeText.setText(currentJourney.getFirstLegTime(this.getContext()));
                                this.endTimeText.setText(currentJourney.getLastLegTime(this.getContext()));

                                this.startTimeText.setVisibility(View.GONE);
                                this.endTimeText.setVisibility(View.GONE);

                                // The duration text takes one of three forms. Under 60 minutes a
                                // plural minutes string is used, for example 45. At 60 or more it
                                // splits into hours and minutes: 120 gives 2 and 0 and the
                                // hours-only string, 135 gives 2 and 15 and the string carrying
                                // both values.
                                int durationMins = currentJourney.getDurationMins();

                                ArrayList<Object> spans;
                                if (durationMins >= 60) {
                                    int hours = durationMins / 60;
                                    int mins = durationMins % 60;

                                    if (mins == 0) {
                                        String hoursLabel = StringUtils.formatNumber(hours, "");
                                        String text = this.getResources().getString(2131821277, hours);

                                        // Each number label gets a StyleSpan, a color resolved
                                        // from a theme attribute with a fallback, and a size of 22
                                        // in dip units because the second AbsoluteSizeSpan
                                        // argument is true.
                                        spans = new ArrayList<>();
                                        spans.add(new StyleSpan(1));
                                        spans.add(new ForegroundColorSpan(ColorUtils2.resolveColor(this.getContext(), 2130903342, -16777216)));
                                        spans.add(new AbsoluteSizeSpan(22, true));

                                        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                                        AnimationUtils2.applySpans(ssb, hoursLabel, spans);
                                        this.durationText.setText(ssb);
                                    } else {
                                        String hoursLabel = StringUtils.formatNumber(hours, "");
                                        String minutesLabel = StringUtils.formatNumber(mins, "");

                                        String text = this.getResources().getString(2131821278, hours, mins);

                                        spans = new ArrayList<>();
                                        spans.add(new StyleSpan(1));
                                        spans.add(new ForegroundColorSpan(ColorUtils2.resolveColor(this.getContext(), 2130903342, -16777216)));
                                        spans.add(new AbsoluteSizeSpan(22, true));

                                        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                                        AnimationUtils2.applyStyledSpans(ssb, hoursLabel, spans, false);

                                        // A fresh set of span objects is built for the minutes,
                                        // since on an Android Spannable one span instance can
                                        // cover only one range at a time.
                                        ArrayList<Object> minuteSpans = new ArrayList<>();
                                        minuteSpans.add(new StyleSpan(1));
                                        minuteSpans.add(new ForegroundColorSpan(ColorUtils2.resolveColor(this.getContext(), 2130903342, -16777216)));
                                        minuteSpans.add(new AbsoluteSizeSpan(22, true));

                                        AnimationUtils2.applyStyledSpans(ssb, minutesLabel, minuteSpans, true);
                                        this.durationText.setText(ssb);
                                    }
                                } else {
                                    String minutesLabel = StringUtils.formatNumber(durationMins, "");
                                    String text = this.getResources().getQuantityString(2131689479, durationMins, durationMins);

                                    spans = new ArrayList<>();
                                    spans.add(new StyleSpan(1));
                                    spans.add(new ForegroundColorSpan(ColorUtils2.resolveColor(this.getContext(), 2130903342, -16777216)));
                                    spans.add(new AbsoluteSizeSpan(22, true));

                                    SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                                    AnimationUtils2.applySpans(ssb, minutesLabel, spans);
                                    this.durationText.setText(ssb);
                                }

                                // results

                                resultsAdapter.setJourney(currentJourney, (ClusterState) routeViewModel.getState().getValue(), routeViewModel.getPoiStore());
                                selectionViewModel.getRefreshing().setValue(true);

                                // schematic

                                schematicView.setVisibility(View.VISIBLE);
                                planButton.setVisibility(View.VISIBLE);
                                schematicView.setRoute(routeViewModel);
                                schematicView.invalidate();

                                trace.stop();
                            }
                        } else {
                            trace.stop();
                        }
                    }

                } else {
                    Logger2.warn("S", "updateRouteTitleText cannot show route if from or to cluster are null");
                }
            } else {
                Logger2.warn("S", "updateRouteTitleText cannot show route if from or to are null");
            }
        }
    }

    /**
     * Builds the leave and arrive labels from the two time strings in TimePickerViewModel, styling
     * the time inside each formatted string. Both values are dereferenced, so both LiveData values
     * must hold strings, possibly empty. An empty leave time hides its label; the arrive label is
     * always built and then hidden when its time is empty.
     */
    public final void updateTimePickerUi() {
        String leaveTime = (String) timeViewModel.getNowLabel().getValue();
        String arriveTime = (String) timeViewModel.getHeaderLabel().getValue();

        Logger2.debug("S", androidx.compose.foundation.layout.a_2.r("updateTimePickerUi [", leaveTime, "] [", arriveTime, "]"));

        String allLeaveText;
        int dateTimeLength;
        int LeaveTimeStart;
        int LeaveTimeEnd;

        if (!leaveTime.isEmpty()) {
            allLeaveText = this.getString(2131820844, leaveTime);
            SpannableStringBuilder spanLeaveText = new SpannableStringBuilder(allLeaveText);
            // The span covers the first occurrence of the time in the formatted text: if a
            // 5-character time starts at index 6, the span runs from 6 to 11.
            LeaveTimeStart = allLeaveText.indexOf(leaveTime);
            dateTimeLength = leaveTime.length();
            LeaveTimeEnd = dateTimeLength + LeaveTimeStart;
            spanLeaveText.setSpan(new StyleSpan(1), allLeaveText.indexOf(leaveTime), LeaveTimeEnd, 33);
            spanLeaveText.setSpan(new ForegroundColorSpan(this.getContext().getColor(2131034954)), allLeaveText.indexOf(leaveTime), LeaveTimeEnd, 33);
            leaveTimeText.setVisibility(View.VISIBLE);
            leaveTimeText.setTextColor(getResources().getColor(2131034930, getActivity().getTheme()));

            leaveTimeText.setText(spanLeaveText);
        } else {
            leaveTimeText.setVisibility(View.GONE);
        }

        allLeaveText = this.getString(2131820632, arriveTime);
        SpannableStringBuilder spanArriveText = new SpannableStringBuilder(allLeaveText);
        // The locals are reused with swapped roles here: dateTimeLength holds the start index and
        // LeaveTimeStart the end index of the arrive time.
        dateTimeLength = allLeaveText.indexOf(arriveTime);
        LeaveTimeEnd = arriveTime.length();
        LeaveTimeStart = LeaveTimeEnd + dateTimeLength;
        spanArriveText.setSpan(new StyleSpan(1), allLeaveText.indexOf(arriveTime), LeaveTimeStart, 33);
        spanArriveText.setSpan(new ForegroundColorSpan(this.getContext().getColor(2131034954)), allLeaveText.indexOf(arriveTime), LeaveTimeStart, 33);
        arriveTimeText.setVisibility(View.VISIBLE);
        arriveTimeText.setTextColor(getResources().getColor(2131034930, getActivity().getTheme()));

        arriveTimeText.setText(spanArriveText);

        // Visibility is set after the text, so an empty arrive time still formats a string before
        // its view is hidden.
        if (arriveTime.isEmpty()) {
            arriveTimeText.setVisibility(View.GONE);
        } else {
            arriveTimeText.setVisibility(View.VISIBLE);
        }

        // The same listener instances from the fields are reattached on every call.
        leaveTimeText.setOnClickListener(leaveClickListener);
        arriveTimeText.setOnClickListener(arriveClickListener);
    }

    /**
     * Turns the picked time into the label text TimePickerViewModel holds. In NOW mode, or with no
     * selected time, only the now label is set to a fixed string and the header label is left
     * alone. Otherwise a picked date is needed; with none, nothing is written. LEAVE writes the
     * now label and every other non-NOW mode writes the header label.
     */
    public final void updateTimeStringsOnPickerUpdate() {
        Logger2.debug("S", "updateTimeStringsOnPickerUpdate");
        Pair timePair = (Pair) timeViewModel.getSelectedTime().getValue();
        Logger2.debug("S", "updateTimeStringsOnPickerUpdate pair[" + timePair + "]");
        Logger2.debug("S", "updateTimeStringsOnPickerUpdate type[" + timeViewModel.getTimeOption().getValue() + "]");
        String allDateText;
        String dateText;
        String timeText;
        if (timeViewModel.getTimeOption().getValue() != TimeMode.NOW && timePair != null) {
            // Without a context none of the formatting can run, so both labels keep their previous
            // values.
            if (this.getContext() == null) {
                return;
            }

            Date pickedDate = (Date) timeViewModel.getPickedDate().getValue();
            if (pickedDate != null) {
                Calendar current = Calendar.getInstance();
                current.setTime(pickedDate);
                // Field 5 is DAY_OF_MONTH. Only the day of the month is compared; a picked day
                // other than today adds the day text to the time.
                int onlyDate = Calendar.getInstance().get(5);
                int picked = current.get(5);
                if (onlyDate == picked) {
                    timeText = timeViewModel.formatTimeForDisplay(this.getContext());
                    Logger2.debug("S", "updateTimeStringsOnPickerUpdate timeText [" + timeText + "]");
                    // An empty formatted time switches the option to NOW and calls this method
                    // once more; setValue updates the value at once, so the second call takes the
                    // NOW branch and the recursion stops there.
                    if (timeText.isEmpty()) {
                        timeViewModel.getTimeOption().setValue(TimeMode.NOW);
                        Logger2.debug("S", "updateTimeStringsOnPickerUpdate reset to now (date available)");
                        this.updateTimeStringsOnPickerUpdate();
                        return;
                    }

                    if (timeViewModel.getTimeOption().getValue() == TimeMode.LEAVE) {
                        timeViewModel.getNowLabel().setValue(timeText);
                    } else {
                        timeViewModel.getHeaderLabel().setValue(timeText);
                    }
                } else {
                // Reached when the picked day is not today; the label joins the time and the day text.
                allDateText = TimePickerViewModel.formatDayLabel(this.getContext(), (Date) timeViewModel.getPickedDate().getValue(), true);
                timeText = timeViewModel.formatTimeForDisplay(this.getContext());
                dateText = this.getString(2131821275, timeText, allDateText);
                // The empty check looks only at the time text, even though the day label has
                // already been combined with it.
                if (timeText.isEmpty()) {
                    timeViewModel.getTimeOption().setValue(TimeMode.NOW);
                    Logger2.debug("S", "updateTimeStringsOnPickerUpdate reset to now (no date)");
                    this.updateTimeStringsOnPickerUpdate();
                    return;
                }

                if (timeViewModel.getTimeOption().getValue() == TimeMode.LEAVE) {
                    timeViewModel.getNowLabel().setValue(dateText);
                } else {
                    timeViewModel.getHeaderLabel().setValue(dateText);
                }
                }
            }
        } else {
            Logger2.debug("S", "updateTimeStringsOnPickerUpdate now");
            allDateText = this.getString(2131821056);
            timeViewModel.getNowLabel().setValue(allDateText);
        }

    }

    /**
     * Only forwards the prefix, the cause and the tag to e.m; this fragment makes no other change
     * on a failed departure request.
     */
    @Override
    public final void onDepartureRequestFailed(String cause) {
        com.google.android.material.datepicker.e.m("onDepartureRequestFailed ", cause, "S");
    }

    // lifecycle

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Builds the whole view, binds every field and chooses the starting path. The layout is
        // inflated with attachToRoot false, since the fragment manager attaches the returned view
        // to the container.
        View view = inflater.inflate(R.layout.journey_result_fragment, container, false);
        Logger2.debug("S", "onCreateView");
        // Four view models come from the activity's scope and are shared with anything else that
        // takes them from the same activity; DeparturesViewModel, a few lines below, is scoped to
        // this fragment alone.
        selectionViewModel = (new ViewModelProvider(this.getActivity())).get(MapViewModel.class);
        routeViewModel = (new ViewModelProvider(this.getActivity())).get(RouteViewModel.class);
        timeViewModel = (new ViewModelProvider(this.getActivity())).get(TimePickerViewModel.class);
        this.resultsViewModel = (new ViewModelProvider(this)).get(DeparturesViewModel.class);
        this.savedJourneyStore = (new ViewModelProvider(this.getActivity())).get(SavedJourneyStore.class);
        viewPool = new TransitHelper(28);
        rootContainer = (ViewGroup) view.findViewById(R.id.rootContainer);
        failureContainer = (LinearLayout) view.findViewById(R.id.failureContainer);
        // The failure layout starts INVISIBLE, so it keeps its space and adjustHalfExpandedSize
        // uses its dp(39) branch until a failure is shown.
        failureContainer.setVisibility(View.INVISIBLE);
        failureTextContent = (LinearLayout) view.findViewById(R.id.failureTextContent);
        departureLabel = (TextView) view.findViewById(R.id.departureLabel);
        arrivalLabel = (TextView) view.findViewById(R.id.arrivalLabel);
        timeIcon = (ImageView) view.findViewById(R.id.timeIcon);
        refreshButton = (TextView) view.findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(new FragmentClickListener(this, 0));
        timePickerPanel = (RelativeLayout) view.findViewById(R.id.timePickerPanel);
        leaveTimeText = (TextView) view.findViewById(R.id.leaveTimeText);
        arriveTimeText = (TextView) view.findViewById(R.id.arriveTimeText);
        timePickerIcon = (ImageView) view.findViewById(R.id.timePickerIcon);
        // When com.bumptech.glide.c.k0 returns false for the cluster data, the picker panel and
        // icon are hidden and none of the picker observers are registered.
        if (!com.bumptech.glide.c.k0((TransitNetwork) this.routeViewModel.getClusterData().getValue())) {
            timePickerPanel.setVisibility(View.GONE);
            timePickerIcon.setVisibility(View.GONE);
        } else {
            TimePickerViewModel picker = this.timeViewModel;
            // pickerShown is created on first use with FALSE, so the observe call after it always
            // has a LiveData to attach to.
            if (picker.pickerShown == null) {
                picker.pickerShown = new MutableLiveData<>(Boolean.FALSE);
            }
            // These observers use the view lifecycle owner, so they stop with the view rather than
            // with the fragment.
            picker.pickerShown.observe(this.getViewLifecycleOwner(), new FragmentObserver(this, 6));
            timePickerIcon.setVisibility(View.VISIBLE);
            timePickerIcon.setOnClickListener(new FragmentClickListener(this, 6));
            routeViewModel.getSelectedJourney().observe(this.getViewLifecycleOwner(), new FragmentObserver(this, 7));
            timeViewModel.getNowLabel().observe(this.getViewLifecycleOwner(), new FragmentObserver(this, 8));
            timeViewModel.getHeaderLabel().observe(this.getViewLifecycleOwner(), new FragmentObserver(this, 9));
            // Filling the labels now writes getNowLabel or getHeaderLabel, which the observers
            // registered just above are watching.
            updateTimeStringsOnPickerUpdate();
        }

        startTimeText = (TextView) view.findViewById(R.id.startTimeText);
        endTimeText = (TextView) view.findViewById(R.id.endTimeText);
        fromText = (TextView) view.findViewById(R.id.fromText);
        toText = (TextView) view.findViewById(R.id.toText);
        fromIcon = (ImageView) view.findViewById(R.id.fromIcon);
        toIcon = (ImageView) view.findViewById(R.id.toIcon);
        routeTextLayout = (LinearLayout) view.findViewById(R.id.routeTextLayout);
        ImageButton fromItem = (ImageButton) view.findViewById(R.id.fromItem);
        ImageButton toItem = (ImageButton) view.findViewById(R.id.toItem);
        RelativeLayout fromItemContainer = (RelativeLayout) view.findViewById(R.id.fromItemContainer);
        RelativeLayout toItemContainer = (RelativeLayout) view.findViewById(R.id.toItemContainer);
        fromItem.setOnClickListener(new FragmentClickListener(this, 1));
        fromItemContainer.setOnClickListener(new FragmentClickListener(this, 2));
        toItem.setOnClickListener(new FragmentClickListener(this, 3));
        toItemContainer.setOnClickListener(new FragmentClickListener(this, 4));
        loadingShimmer = (ShimmerFrameLayout) view.findViewById(R.id.loadingShimmer);
        progressIndicator = (CircularProgressIndicator) view.findViewById(R.id.progressIndicator);
        swapButton = (ImageButton) view.findViewById(R.id.swapButton);
        // In right-to-left layouts the swap icon is mirrored horizontally by a negative X scale.
        if (DisplayUtils.isRtl()) {
            swapButton.setScaleX(-1.0F);
        }

        // Saved journeys are observed for the view's lifetime through FragmentObserver index 1.
        this.savedJourneyStore.getSavedJourneys(this.getContext()).observe(this.getViewLifecycleOwner(), new FragmentObserver(this, 1));
        saveButton = (ImageButton) view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(new FragmentClickListener(this, 5));
        schematicView = (HorizontalRouteSchematicView) view.findViewById(R.id.schematicView);
        planButton = (MaterialButton) view.findViewById(R.id.planButton);
        changesText = (TextView) view.findViewById(R.id.changesText);
        durationText = (TextView) view.findViewById(R.id.durationText);
        resultsContainer = view.findViewById(R.id.resultsContainer);
        resultsList = (RecyclerView) view.findViewById(R.id.resultsList);
        // Fixed size tells RecyclerView that adapter changes do not alter its own size, so it can
        // skip a full relayout on item changes.
        resultsList.setHasFixedSize(true);
        resultsList.setItemAnimator(new RouteItemAnimator());
        // When present, the route sheet behavior is cast to BottomSheetBehaviour, so it must be
        // that subclass, to turn on nestedScrollAllowed.
        BottomSheetBehavior sheetBehavior = Analytics.AppContainer.mainController.routeSheet;
        if (sheetBehavior != null) {
            ((BottomSheetBehaviour) sheetBehavior).nestedScrollAllowed = true;
        }
        planButton.setOnClickListener(new DebugClickListener(2));
        LinearLayoutManager llm = new LinearLayoutManager(this.getActivity());
        resultsList.setLayoutManager(llm);
        Context context = this.requireContext();
        // The adapter is set up field by field: an empty list, the context and this fragment as
        // its selection. It is not attached to the RecyclerView here; setupResults does that.
        TripListAdapter adapter = new TripListAdapter();
        adapter.items = new ArrayList<>();
        adapter.context = context;
        adapter.selection = this;
        this.resultsAdapter = adapter;
        // With cluster data already present, setupResults runs now; otherwise loadNetworkStatus
        // gets FragmentRunnable 5. setupResults relies on the adapter and views bound above, so it
        // has to stay after them.
        if (routeViewModel.getClusterData().getValue() == null) {
            routeViewModel.loadNetworkStatus(this.getContext(), new FragmentRunnable(this, 5));
        } else {
            this.setupResults(view);
        }

        // The view is not laid out yet, so every getHeight read is 0: the routeTextLayout check
        // skips the alpha, and the peek comes out as dp(40) plus the dimension.
        this.adjustHalfExpandedSize();

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger2.debug("S", "onResume active[" + (String) selectionViewModel.getMapType().getValue() + "]");
        if (this.getContext() == null) return;

        if (com.google.android.material.datepicker.e.p(selectionViewModel, "route")) {
            this.adjustHalfExpandedSize();
            this.updateRoute();
            AnalyticsManager.getInstance().logEvent("CardView_JourneyResult");
        }
    }

    /**
     * Applies only when getPageLimit is not 1; a limit of 1 leaves the shimmer and list untouched,
     * and the value must be non-null to unbox. Above an offset of 0.9 the shimmer is removed; at
     * or below it the shimmer returns and the list scrolls to its first item. Example: 0.95 with a
     * limit of 2 hides it, 0.5 shows it.
     */
    public final void onSlideOffsetChanged(float slideOffset) {
        if (slideOffset > 0.9F && (Integer) selectionViewModel.getPageLimit().getValue() != 1) {
            loadingShimmer.setVisibility(View.GONE);
        } else if ((Integer) selectionViewModel.getPageLimit().getValue() != 1) {
            loadingShimmer.setVisibility(View.VISIBLE);
            resultsList.scrollToPosition(0);
        }

    }

    /**
     * The float state is compared with the integer BottomSheetBehavior constants. Expanded drops
     * the layout transition so later child changes apply without animation, and picks a light or
     * dark status bar from shouldUseLightStatusBar. Half-expanded and collapsed install a fresh
     * LayoutTransition; every non-expanded state sets a dark status bar.
     */
    public final void onSheetStateChanged(float newStats) {
        if (newStats == BottomSheetBehavior.STATE_EXPANDED) {
            rootContainer.setLayoutTransition(null);
            this.getResources();
            if (DisplayUtils.shouldUseLightStatusBar(this.requireContext())) {
                DisplayUtils.setLightStatusBar(this.getActivity().getWindow());
            } else {
                DisplayUtils.setDarkStatusBar(this.getActivity().getWindow());
            }
        } else {
            if (newStats == BottomSheetBehavior.STATE_HALF_EXPANDED || newStats == BottomSheetBehavior.STATE_COLLAPSED) {
                LayoutTransition layoutTransition = new LayoutTransition();
                rootContainer.setLayoutTransition(layoutTransition);
            }
            DisplayUtils.setDarkStatusBar(this.getActivity().getWindow());
        }
    }

    /**
     * Finishes list setup once cluster data is known; a null root returns before anything. It
     * hands the network to the adapter, registers walking services with SchematicView, attaches
     * the adapter, sets the list's bottom margin from getMaxResults, registers three observers on
     * the view lifecycle and then starts loading. Each call registers new observer instances.
     */
    public final void setupResults(final View root) {
        if (root == null) {
            return;
        }
        TransitNetwork network = (TransitNetwork) routeViewModel.getClusterData().getValue();
        // The adapter's serviceCatalog is assigned even when the network is null; only the
        // walk-operator loop is guarded.
        resultsAdapter.serviceCatalog = network;
        if (network != null) {
            for (Service service : network.services) {
                if (service.isWalkOperator()) {
                    SchematicView.setWalkingLineInfo(service);
                }
            }
        }
        resultsAdapter.mapLeg = Leg.getInstance();
        resultsList.setAdapter(resultsAdapter);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) resultsList.getLayoutParams();
        // Only the bottom margin changes; the Integer from getMaxResults must be non-null to
        // unbox.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, (Integer) selectionViewModel.getMaxResults().getValue());
        resultsList.setLayoutParams(params);
        selectionViewModel.getProgress().observe(this.getViewLifecycleOwner(), new FragmentObserver(this, 2));
        selectionViewModel.getPageLimit().observe(this.getViewLifecycleOwner(), new FragmentObserver(this, 3));
        routeViewModel.getPendingItems().observe(this.getViewLifecycleOwner(), new FragmentObserver(this, 4));
        this.startLoading();
    }

    // ---------------------------------------- from ----------------------------------------

    public final void onClearFromTapped() {
        // Opens route search for the origin, only when e.p returns true for MapViewModel and
        // route; all cards are hidden first and the edit is logged.
        Logger2.debug("S", "Tapped clear from cluster on route");
        if (com.google.android.material.datepicker.e.p(selectionViewModel, "route")) {
            Analytics.AppContainer.mainController.hideAllCards();
            Analytics.AppContainer.mainController.openRouteSearch(routeViewModel, RouteEndpoint.FROM);
            AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_EditOrigin");
        }
    }

    // ---------------------------------------- offline ----------------------------------------

    public final void getOfflineResults() {
        // Queues the route calculation on BackgroundExecutor. The time option is set to NOW before
        // it is queued, and no picked time is passed to the calculation. The state value must be
        // non-null for the name checks.
        Logger2.debug("S", "getOfflineResults");
        Logger2.info("S", "getOfflineResults");
        timeViewModel.getTimeOption().setValue(TimeMode.NOW);
        RouteViewModel route = routeViewModel;
        Trace trace = FirebasePerformance.startTrace("calculateOfflineRoute");
        Logger2.debug("f", "calculateOfflineRoute");
        // An offline route needs both a start and an end station
        if (((ClusterState) route.getState().getValue()).getFromName() != null && ((ClusterState) route.getState().getValue()).getToName() != null) {
            Logger2.info("f", "calculateOfflineRoute");
            BackgroundExecutor.ensureStarted();
            BackgroundExecutor.execute(new ActionRunnable(route, 15));
            // The trace is stopped right after the task is queued, so it times only the dispatch,
            // not the background calculation.
            trace.stop();
        } else {
            Logger2.debug("f", "calculateOfflineRoute cannot calculate a route when there is not a to and from station");
            trace.stop();
        }
    }

    /**
     * Forwards the tapped leg and the adjust flag to the main controller's step-through view.
     */
    public final void onLegTapped(Leg leg, Boolean adjustEnabled) {
        Logger2.debug("S", "onTappedObject route plan leg tapped");
        Analytics.AppContainer.mainController.openRouteStepThrough(leg, adjustEnabled);
    }

    // ---------------------------------------- helpers ----------------------------------------

    public final void updateSaveButton() {
        // Parsed as: a state exists and either endpoint has a place whose getName equals string
        // 2131820712. In that case the save button is hidden and no lookup is done.
        if (routeViewModel.getState().getValue() != null && (((ClusterState) routeViewModel.getState().getValue()).from != null && ((ClusterState) routeViewModel.getState().getValue()).from.place != null && ((ClusterState) routeViewModel.getState().getValue()).from.place.getName().equals(this.getString(2131820712)) || ((ClusterState) routeViewModel.getState().getValue()).to != null && ((ClusterState) routeViewModel.getState().getValue()).to.place != null && ((ClusterState) routeViewModel.getState().getValue()).to.place.getName().equals(this.getString(2131820712)))) {
            saveButton.setVisibility(View.GONE);
        } else if (this.getContext() != null && routeViewModel.getState().getValue() != null) {
            // The lookup key starts from the cluster names and then prefers a POI id, or else a
            // place name, for each endpoint. Unlike the titles in updateRouteTitleText, which show
            // POI names, the key uses the POI id.
            String fromName = ((ClusterState) routeViewModel.getState().getValue()).getFromName();
            String toName = ((ClusterState) routeViewModel.getState().getValue()).getToName();
            if (((ClusterState) routeViewModel.getState().getValue()).from != null) {
                if (((ClusterState) routeViewModel.getState().getValue()).from.poi != null) {
                    fromName = ((ClusterState) routeViewModel.getState().getValue()).from.poi.getId();
                } else if (((ClusterState) routeViewModel.getState().getValue()).from.place != null) {
                    fromName = ((ClusterState) routeViewModel.getState().getValue()).from.place.getName();
                }
            }

            if (((ClusterState) routeViewModel.getState().getValue()).to != null) {
                if (((ClusterState) routeViewModel.getState().getValue()).to.poi != null) {
                    toName = ((ClusterState) routeViewModel.getState().getValue()).to.poi.getId();
                } else if (((ClusterState) routeViewModel.getState().getValue()).to.place != null) {
                    toName = ((ClusterState) routeViewModel.getState().getValue()).to.place.getName();
                }
            }

            // The two names are joined through a format string into the journey name that isSaved
            // looks up.
            String journeyName = this.getString(2131821218, fromName, toName);
            SavedJourneyStore store = this.savedJourneyStore;
            // A saved journey gets one drawable as is; an unsaved one gets the other drawable
            // tinted with a theme-attribute color. A null store counts as unsaved.
            if (store != null && store.isSaved(this.getContext(), journeyName)) {
                saveButton.setImageDrawable(AppCompatResources.getDrawable(this.getContext(), 2131165503));
            } else {
                saveButton.setImageDrawable(AppCompatResources.getDrawable(this.getContext(), 2131165926));
                saveButton.getDrawable().setTint(ColorUtils2.resolveColorFromAttr(saveButton, 2130903375));
            }
        }

    }

    /**
     * Resets the card to a loading state and requests routes. It shows and starts the shimmer,
     * shows the progress indicator, hides the failure layout and puts placeholder text, background
     * and color into the summary, which updateRouteTitleText later clears. It then calls
     * updateRouteTitleText, so journeys already pending replace the placeholders at once, and
     * requests an offline or online route.
     */
    public final void startLoading() {
        Logger2.debug("S", "startLoading");
        Logger2.info("S", "startLoading");
        // The shimmer is made visible unless it already is or the page limit is 3; it is started
        // in either case.
        if (loadingShimmer.getVisibility() != View.VISIBLE && (Integer) selectionViewModel.getPageLimit().getValue() != 3) {
            loadingShimmer.setVisibility(View.VISIBLE);
        }

        loadingShimmer.startShimmer();
        progressIndicator.setVisibility(View.VISIBLE);
        failureContainer.setVisibility(View.INVISIBLE);
        changesText.setText("X changes");
        durationText.setText("XX mins");
        changesText.setBackground(AppCompatResources.getDrawable(this.getContext(), 2131165727));
        durationText.setBackground(AppCompatResources.getDrawable(this.getContext(), 2131165727));
        changesText.setTextColor(getResources().getColor(2131035118, getActivity().getTheme()));
        durationText.setTextColor(getResources().getColor(2131035118, getActivity().getTheme()));

        this.updateRouteTitleText();

        // Online planning is on only when the network, its legData and a true
        // online_journey_planning flag are all present; any missing piece, or a false flag, means
        // offline only.
        boolean onlineEnabled = false;
        TransitNetwork network = (TransitNetwork) routeViewModel.getClusterData().getValue();
        if (network != null) {
            Leg leg = network.legData;
            if (leg != null) {
                onlineEnabled = leg.json.optBoolean("online_journey_planning", false);
            }
        }
        if (!onlineEnabled) {
            Logger2.debug("S", "startLoading offline only");
            Logger2.info("S", "startLoading offline only");
            this.getOfflineResults();
        } else {
            Logger2.debug("S", "startLoading online enabled");
            // With the time picker enabled, listeners are attached, labels refreshed and
            // TooltipManager initialised before three runnables are posted to the main looper:
            // indices 1 and 3 after one second, index 2 after five seconds.
            if (com.bumptech.glide.c.k0((TransitNetwork) routeViewModel.getClusterData().getValue())) {
                leaveTimeText.setOnClickListener(leaveClickListener);
                arriveTimeText.setOnClickListener(arriveClickListener);
                this.updateTimePickerUi();
                TooltipManager.getInstance().init(this.getContext());
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new FragmentRunnable(this, 1), 1000L);
                handler.postDelayed(new FragmentRunnable(this, 2), 5000L);
                handler.postDelayed(new FragmentRunnable(this, 3), 1000L);
            }

            // Sizes are recomputed after updateTimePickerUi may have shown or hidden the time
            // labels.
            this.adjustHalfExpandedSize();

            Logger2.debug("S", "getOnlineResults");
            // Without an activity no request of either kind is made.
            if (this.getActivity() != null) {
                if (DisplayUtils.isOnline(this.getActivity())) {
                    // Reaching here means onlineEnabled was true, which needed non-null cluster
                    // data and legData, so legData is dereferenced without a check; the state
                    // value must be non-null too. isP2p needs isP2pJourneyPlanning and at least
                    // one endpoint with a place or POI: a station-to-station pair stays false even
                    // with P2P planning on.
                    boolean isP2p = ((TransitNetwork) routeViewModel.getClusterData().getValue()).legData.isP2pJourneyPlanning() && (((ClusterState) routeViewModel.getState().getValue()).to != null && ((ClusterState) routeViewModel.getState().getValue()).to.place != null || ((ClusterState) routeViewModel.getState().getValue()).to != null && ((ClusterState) routeViewModel.getState().getValue()).to.poi != null || ((ClusterState) routeViewModel.getState().getValue()).from != null && ((ClusterState) routeViewModel.getState().getValue()).from.place != null || ((ClusterState) routeViewModel.getState().getValue()).from != null && ((ClusterState) routeViewModel.getState().getValue()).from.poi != null);
                    if (com.bumptech.glide.c.k0((TransitNetwork) routeViewModel.getClusterData().getValue())) {
                        Logger2.debug("S", "getOnlineResults with time");
                        timePickerPanel.setVisibility(View.VISIBLE);

                        // Reset the picked date or time when it lies in the past
                        TimePickerViewModel picker = this.timeViewModel;
                        // A null picked date skips the whole validation below.
                        Logger2.debug("l0", "checkTimeValid");
                        Calendar now = Calendar.getInstance();
                        if (picker.getPickedDate().getValue() != null) {
                            Calendar picked = Calendar.getInstance();
                            picked.setTime((Date) picker.getPickedDate().getValue());
                            Logger2.debug("l0", "checkTimeValid time dates[" + now.get(5) + "] [" + picked.get(5) + "]");
                            // Fields 5, 11 and 12 are DAY_OF_MONTH, HOUR_OF_DAY and MINUTE. A
                            // picked day before today (by YEAR and DAY_OF_YEAR, fields 1 and 6)
                            // resets the date to now and clears the time.
                            if (now.get(1) * 400 + now.get(6) > picked.get(1) * 400 + picked.get(6)) {
                                // The 400 multiplier exceeds any day-of-year, so the year decides
                                // first: day 3 of year Y gives 400Y + 3, above 400(Y-1) + 360 =
                                // 400Y - 40.
                                Logger2.debug("l0", "checkTimeValid date isn't");
                                Logger2.debug("l0", "resetPickedDate");
                                Calendar reset = Calendar.getInstance();
                                picker.getPickedDate().setValue(reset.getTime());
                                picker.resetSelectedTime();
                            }
                            // Hour and minute are compared only when the days of the month match
                            // and a selected time exists; a current time later than the picked one
                            // resets the selected time. Example: now 14:30 with a picked 14:10
                            // resets it, while a picked 14:45 is kept.
                            if (now.get(5) == picked.get(5) && picker.getSelectedTime().getValue() != null && (now.get(11) > picked.get(11)
                                    || now.get(11) == picked.get(11) && now.get(12) > picked.get(12))) {
                                Logger2.debug("l0", "checkTimeValid time isn't");
                                picker.resetSelectedTime();
                            }
                        }

                        // LEAVE maps to stime and ARRIVE to etime; NOW and any other option send
                        // no time type.
                        String timeType = timeViewModel.getTimeOption().getValue() == TimeMode.LEAVE ? "stime" : (timeViewModel.getTimeOption().getValue() == TimeMode.ARRIVE ? "etime" : null);
                        String pickedTime = timeViewModel.formatPickedTime();
                        String requestDate;
                        // A date is sent only when both a formatted picked time and a picked date
                        // exist.
                        if (timeViewModel.formatPickedTime() == null || timeViewModel.getPickedDate().getValue() == null) {
                            requestDate = null;
                        } else {
                            Calendar requestDay = Calendar.getInstance();
                            requestDay.setTime((Date) timeViewModel.getPickedDate().getValue());
                            // Calendar MONTH counts from 0, hence the + 1: day 5 of month index 2
                            // becomes 05/03 followed by the four-digit year.
                            requestDate = String.format("%02d/%02d/%04d", requestDay.get(5), requestDay.get(2) + 1, requestDay.get(1));
                            com.google.android.material.datepicker.e.n("getRequestDate [", requestDate, "]", "l0");
                        }
                        // The request with time uses OnlineFailureTask 0; the request without time
                        // below uses index 1 and passes null for the type, time and date.
                        routeViewModel.requestOnlineRoute(this.getActivity(), isP2p, timeType, pickedTime, requestDate, new OnlineFailureTask(this, 0));
                    } else {
                        Logger2.debug("S", "getOnlineResults without time");
                        OnlineFailureTask failureTask = new OnlineFailureTask(this, 1);
                        Logger2.debug("f", "getOnlineRoute");
                        routeViewModel.requestOnlineRoute(this.getActivity(), isP2p, null, null, null, failureTask);
                    }
                } else {
                    Logger2.debug("S", "getOnlineResults but user is offline, so show an offline result");
                    // An offline device falls back to the same offline path as a network without
                    // online planning.
                    this.getOfflineResults();
                }
            }
        }

    }

    // ---------------------------------------- to ----------------------------------------

    public final void onClearToTapped() {
        // Mirrors onClearFromTapped for the destination, opening route search with
        // RouteEndpoint.TO and logging its own event.
        Logger2.debug("S", "Tapped clear to cluster on route");
        if (com.google.android.material.datepicker.e.p(selectionViewModel, "route")) {
            Analytics.AppContainer.mainController.hideAllCards();
            Analytics.AppContainer.mainController.openRouteSearch(routeViewModel, RouteEndpoint.TO);
            AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_EditDestination");
        }
    }

}
