/*
 * Feeds a RecyclerView with the rows of one journey's itinerary. setJourney flattens the journey's
 * legs into the items list, where each TimePair pairs a row type code with a leg index, and then
 * notifies the view. getItemViewType hands that code to onCreateViewHolder, which maps it to a
 * layout and a holder class. onBindViewHolder then finds the leg and its Service for the row and
 * fills the holder according to the same code. Binding reads the shared public fields journey,
 * serviceCatalog, mapLeg, endpoints, stopNames and the countdown pair, and items must already hold
 * a list before setJourney clears and refills it.
 */
package app.journey;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melvovio.isubway.R;
import com.melvovio.isubway.view.LineView;

import app.action.Leg;
import app.action.Service;
import app.action.StopCluster;
import app.action.TransitNetwork;
import app.consent2.ClusterState;
import app.directions.Departure;
import app.directions.Journey;
import clusters.ClusterGroup;
import app.directions.PoiList;
import app.directions.WalkingDirection;

import app.util.DisplayUtils;
import app.util.ColorUtils2;
import app.animation.AnimationUtils2;
import util.StringUtils;
import app.logging.Logger2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TripListAdapter extends RecyclerView.Adapter {
    /**
     * Flat row list: RecyclerView position i is items.get(i), whose viewType picks the holder and
     * whose tripIndex picks the journey leg. Rows of type 6 and 15 are cast to StartTimePair and
     * EndTimePair while binding, so entries with those codes must be of those types.
     */
    public ArrayList<TimePair> items;

    /**
     * Source of resources, drawables, theme colors and the dark-mode check in parseLineColor;
     * binding reads it directly, so it must be set before rows are shown.
     */
    public Context context;

    public JourneyResultFragment selection;

    /**
     * Supplies line icons: rows 7, 8, 10 and 11 call getServiceIcon on it when their stop has
     * routes, and row 4 draws an icon only when it is non-null and reports isLoaded.
     */
    public Leg mapLeg;

    /**
     * Together with countdown, picks the single leg whose detail row (type 4) shows a departure
     * time; if either is null, no row shows one.
     */
    public Leg countdownLeg;

    /**
     * Departure whose JSON decides the live or scheduled display: the presence of an etd key
     * switches the icon, the label template and the flags passed to its formatting methods.
     */
    public Departure countdown;

    /**
     * Lookup used to resolve a leg's Service when the leg JSON has no embedded service object, to
     * turn stop codes into names and clusters, and to supply the localized note on arrival rows.
     */
    public TransitNetwork serviceCatalog;

    /**
     * Journey currently shown; when it is null, onBindViewHolder returns at once without touching
     * the holder.
     */
    public Journey journey;

    /**
     * Resolves POI names by id; used to replace the first or last stop name when the matching
     * endpoint carries a POI.
     */
    public PoiList stopNames;
    /**
     * Rebuilt from the ClusterState on each setJourney call; its start and end entries carry the
     * optional POI that overrides stop names on the first and last rows.
     */
    public JourneyEnds endpoints;

    /**
     * Builds the horizontal group holding one mode chip from ClusterGroup.createChip, which row 4
     * adds to its content layout after clearing it. The final layout params give only a right
     * margin of DisplayUtils.dp(4) pixels. setPadding takes raw pixel values.
     */
    public static LinearLayout createModeGroup(Context context, String mode) {
        Logger2.log("z", "addClusterGroup mode [" + mode + "] services size");
        LinearLayout horizontalGroup = new LinearLayout(context);
        horizontalGroup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        horizontalGroup.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int margin4dp = (int) DisplayUtils.dp(4.0F);
        params.setMargins(0, 0, margin4dp, 0);
        // These margin params replace the ones set a few lines above, so only the right margin
        // reaches the parent.
        horizontalGroup.setLayoutParams(params);

        JSONArray services = new JSONArray();
        LinearLayout cluster = ClusterGroup.createChip(
                context, mode, services.length() > 0
        );
        horizontalGroup.setPadding(4, 4, 4, 4);
        horizontalGroup.addView(cluster);
        return horizontalGroup;
    }

    /**
     * Row count is the size of items, so it is zero after setJourney(null) until new rows are
     * added.
     */
    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Returns the leg index stored with the row at position; bind code uses it to fetch the row's
     * leg, and row 14 also calls it for position + 1. A position outside items throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    public final int getTripIndex(int position) {
        TimePair timePair = (TimePair) items.get(position);
        return timePair.tripIndex;
    }

    /**
     * Returns the row type code stored in the entry; RecyclerView passes it to onCreateViewHolder
     * and returns it later through holder.getItemViewType, which onBindViewHolder switches on.
     */
    @Override
    public final int getItemViewType(int position) {
        TimePair timePair = (TimePair) items.get(position);
        return timePair.viewType;
    }

    /**
     * Fills view with the departing or arriving template that carries both a relative date label
     * and a time, then bolds and colors the first occurrence of each of the two substrings with
     * the theme's colorPrimary. For example, if the template produced "Departs Tomorrow at 08:15",
     * the date span covers 8 to 16 and the time span 20 to 25. The unstyled string becomes the
     * view's content description.
     */
    public static void setTimeHighlight(TextView view, String startTimeText, String relativeDate, boolean isEndTime) {
        String fullDescription = view.getContext().getString(isEndTime ? R.string.ArrivingAtWithDate : R.string.DepartingAtWithDate, relativeDate, startTimeText);
        int startWordIndex = fullDescription.indexOf(startTimeText);
        // indexOf is computed twice. When the substring is missing, the start is -1 and the end
        // becomes length - 1, which is why the checks below test the start before calling setSpan.
        int startWordEndIndex = fullDescription.indexOf(startTimeText) + startTimeText.length();
        int startDateIndex = fullDescription.indexOf(relativeDate);
        int startDateEndIndex = fullDescription.indexOf(relativeDate) + relativeDate.length();
        SpannableStringBuilder spannableContent = new SpannableStringBuilder(fullDescription);
        // An empty time string is found at index 0 and gives a zero-length span, which still
        // passes this check.
        if (startWordIndex >= 0 && startWordEndIndex >= startWordIndex) {
            spannableContent.setSpan(new StyleSpan(Typeface.BOLD), startWordIndex, startWordEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableContent.setSpan(new ForegroundColorSpan(ColorUtils2.getThemeColor(view, R.attr.colorPrimary)), startWordIndex, startWordEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The date is checked on its own, so a date missing from the template still lets the time
        // be highlighted, and the reverse also holds.
        if (startDateIndex >= 0 && startDateEndIndex >= startDateIndex) {
            spannableContent.setSpan(new StyleSpan(Typeface.BOLD), startDateIndex, startDateEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableContent.setSpan(new ForegroundColorSpan(ColorUtils2.getThemeColor(view, R.attr.colorPrimary)), startDateIndex, startDateEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannableContent);
        view.setContentDescription(fullDescription);
    }

    /**
     * Single-substring form of setTimeHighlight, used for times without a date or on the current
     * day. Only the time is highlighted, and the plain text goes to the content description of
     * relativeLayoutStation rather than of the text view.
     */
    public static void setHighlightedDescription(TextView view, String startTimeText, boolean isEndTime, RelativeLayout relativeLayoutStation) {
        String fullDescription = view.getContext().getString(isEndTime ? R.string.ArrivingAt : R.string.DepartingAt, startTimeText);
        int startIndex = fullDescription.indexOf(startTimeText);
        // Same -1 handling as in setTimeHighlight: a time missing from the template leaves the
        // text unstyled.
        int endIndex = fullDescription.indexOf(startTimeText) + startTimeText.length();
        SpannableStringBuilder spannableContent = new SpannableStringBuilder(fullDescription);
        if (startIndex >= 0 && endIndex >= startIndex) {
            spannableContent.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableContent.setSpan(new ForegroundColorSpan(ColorUtils2.getThemeColor(view, R.attr.colorPrimary)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        relativeLayoutStation.setContentDescription(fullDescription);
        view.setText(spannableContent);
    }

    /**
     * Turns a color string into an ARGB int through Color.parseColor, which throws
     * IllegalArgumentException for strings it cannot parse; both callers in this class pass only
     * non-empty line_background_color values.
     */
    public final int parseLineColor(String hexColor) {
        int color = Color.parseColor(hexColor);

        Context context = this.context;
        context.getResources();
        // In dark mode each of red, green and blue passes through DisplayUtils.adjustChannel, and
        // Color.rgb rebuilds the color with alpha 255, so any alpha in the input string is dropped
        // in that mode.
        if (DisplayUtils.isDarkMode(context)) {
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            red = DisplayUtils.adjustChannel(red);
            green = DisplayUtils.adjustChannel(green);
            blue = DisplayUtils.adjustChannel(blue);
            color = Color.rgb(red, green, blue);
        }
        return color;
    }

    /**
     * Stores the journey and its lookups, rebuilds items in place and calls notifyDataSetChanged
     * so every row rebinds.
     */
    public final void setJourney(Journey journey, ClusterState endpoints, PoiList stopNames) {
        this.journey = journey;
        // Wraps the given ClusterState afresh, so endpoints reflects only the most recent call.
        this.endpoints = new JourneyEnds(endpoints);
        this.stopNames = stopNames;

        final ArrayList items = this.items;
        // The existing list object is cleared rather than replaced, so anything else holding the
        // same reference sees the new rows.
        items.clear();

        // A null journey leaves an empty list and still notifies, so the view clears.
        if (journey == null) {
            notifyDataSetChanged();
            return;
        }

        // Emits rows leg by leg in display order. A walk leg gives 12 (first leg only), 9, 5 when
        // it has walking directions, and 13 (last leg only). A transit leg gives 1 and 7 when it
        // is first or 10 otherwise, then 4, then 5 when it has intermediate stops. It ends with 8
        // and 3 when it is last, or 11 plus 14 or 2 when the next leg is transit. Example: two
        // transit legs with no intermediate stops and no has_wait flag give 1, 7, 4, 11, 2, 10, 4,
        // 8, 3.
        for (int i = 0; i < journey.getLegCount(); i++)
            if (journey.getLeg(i).isWalk()) {
                if (i == 0) items.add(new TimePair(12, i));
                items.add(new TimePair(9, i));
                WalkingDirection[] walkingDirection = journey.getLeg(i).getWalkingDirections();
                if (walkingDirection != null && walkingDirection.length > 0) {
                    // A type 5 row is never the final entry, because 13, 8, 11 or a later leg's
                    // rows follow it. The type 5 bind reads the next row to decide its button
                    // state.
                    items.add(new TimePair(5, i));
                }
                if (i == journey.getLegCount() - 1) items.add(new TimePair(13, i));
            } else {
                if (i == 0) {
                    items.add(new TimePair(1, i));
                    items.add(new TimePair(7, i));
                } else
                    items.add(new TimePair(10, i));
                // The transit detail row 4 follows directly after the departure stop row, 7 or 10.
                items.add(new TimePair(4, i));
                String[] intermediateStops = journey.getLeg(i).getIntermediateStopNames();
                if (intermediateStops != null && intermediateStops.length > 0)
                    items.add(new TimePair(5, i));
                // The last transit leg closes with its arrival stop row 8 and the journey footer
                // 3; earlier legs get the transfer stop row 11 instead.
                if (i == journey.getLegCount() - 1) {
                    items.add(new TimePair(8, i));
                    items.add(new TimePair(3, i));
                } else {
                    items.add(new TimePair(11, i));
                    // A transit leg followed by a walk leg gets no wait or transfer row, so the
                    // walk leg's 9 row comes right after 11.
                    if (!journey.getLeg(i + 1).isWalk()) {
                        // has_wait on the next leg selects row 14, whose bind reads that next
                        // leg's internal_wait_time; otherwise row 2 shows only the transfer
                        // header. A missing flag counts as false.
                        if (journey.getLeg(i + 1).json.optBoolean("has_wait", false)) {
                            items.add(new TimePair(14, i));
                        } else
                            items.add(new TimePair(2, i));
                    }
                }
            }

        notifyDataSetChanged();
    }

    /**
     * Maps each row code to a layout resource and a holder class. Codes 7 and 10 share one holder,
     * as do 8 and 11, so their binds differ only by the code. Any code not listed returns null, so
     * every code placed in items must appear in this switch.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inf = null;
        switch (viewType) {
            case 1: {
                inf = com.google.android.material.datepicker.e.f( parent, R.layout.journey_custom_row_1, parent, false );
                return new DetailRowViewHolder( inf );
            }
            case 3: {
                inf = com.google.android.material.datepicker.e.f( parent, R.layout.journey_custom_row_2, parent, false );
                return new SimpleRowViewHolder( inf );
            }
            case 7:
            case 10: {
                inf = com.google.android.material.datepicker.e.f( parent, R.layout.journey_custom_row_5, parent, false );
                return new JourneyStepViewHolder( inf );
            }
            case 5: {
                inf = com.google.android.material.datepicker.e.f( parent, R.layout.journey_custom_row_4, parent, false );
                return new SchematicButtonViewHolder( inf );
            }
            case 2: {
                inf = com.google.android.material.datepicker.e.f( parent, R.layout.journey_custom_row_8, parent, false );
                return new StationRowViewHolder( inf );
            }
            case 14: {
                inf = com.google.android.material.datepicker.e.f( parent, R.layout.journey_custom_row_13, parent, false );
                return new TimeRowViewHolder(inf);
            }
            case 4: {
                inf = com.google.android.material.datepicker.e.f( parent, R.layout.journey_custom_row_6, parent, false );
                return new JourneyDetailViewHolder( inf );
            }
            case 8:
            case 11: {
                inf = com.google.android.material.datepicker.e.f( parent, R.layout.journey_custom_row_7, parent, false );
                return new LineViewHolder( inf );
            }
            case 15: {
                inf = com.google.android.material.datepicker.e.f( parent, R.layout.journey_custom_row_9, parent, false );
                return new AlertViewHolder( inf );
            }
            case 6: {
                inf = com.google.android.material.datepicker.e.f( parent, R.layout.journey_custom_row_3, parent, false );
                return new SchematicPositionViewHolder( inf );
            }
            case 12: {
                inf = com.google.android.material.datepicker.e.f( parent, R.layout.journey_custom_row_12, parent, false );
                return new ItineraryRowViewHolder( inf );
            }
            case 9: {
                inf = com.google.android.material.datepicker.e.f( parent, R.layout.journey_custom_row_10, parent, false );
                return new FooterViewHolder( inf );
            }
            case 13: {
                inf = com.google.android.material.datepicker.e.f( parent, R.layout.journey_custom_row_11, parent, false );
                return new TimesRowViewHolder( inf );
            }
        }
        return null;
    }

    /**
     * Finds the row's leg through its trip index and builds a Service from the leg's embedded
     * service object, or from the catalog entry for the leg's service code when that object is
     * absent. It then fills the holder according to the row code. A Service is built for every
     * row, including walk rows, because the schematic and tint calls take it.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Journey journey = this.journey;
        if (journey == null) {
            return;
        }
        Leg leg = journey.getLeg( getTripIndex( position ) );
        // optJSONObject returns null when the key is missing or not an object, which sends the
        // lookup to serviceCatalog.
        JSONObject json = leg.json.optJSONObject("service");
        if (json == null) {
            json = serviceCatalog.findService(leg.getServiceCode()).json;
        }
        Service service = new Service(json);

        int type = holder.getItemViewType();
        final ArrayList items = this.items;
        final Context context = this.context;
        switch (type) {
            // Header of a journey that starts with a transit leg. With a start time, the short
            // template is used when the leg has no start date or falls on today's day of month.
            // Otherwise a day label from TimePickerViewModel.formatDayLabel joins the time.
            // Without a start time, the row reads StartingPoint.
            case 1: {
                DetailRowViewHolder detailRowHolder = (DetailRowViewHolder) holder;
                TextView titleView = detailRowHolder.titleView;
                String startTime = leg.getStartTimeText( titleView.getContext());
                // This click handler receives the leg together with the number 0, while rows 4, 8
                // and 11 pass their own position.
                holder.itemView.setOnClickListener(new ClickHandler( 0, leg, this));

                if (startTime != null && !startTime.isEmpty()) {
                    Date startDate = leg.getStartTime();
                    if (startDate == null) {
                        setHighlightedDescription( titleView, startTime, false, (RelativeLayout) detailRowHolder.itemView.findViewById( R.id.stationLayout ) );
                    } else {
                        Calendar cal1 = Calendar.getInstance();
                        cal1.setTime( startDate );
                        Calendar cal2 = Calendar.getInstance();
                        // Only the day-of-month fields of the two calendars are compared.
                        if (cal2.get( Calendar.DAY_OF_MONTH ) == cal1.get( Calendar.DAY_OF_MONTH )) {
                            setHighlightedDescription( titleView, startTime, false, (RelativeLayout) detailRowHolder.itemView.findViewById( R.id.stationLayout ) );
                        } else {
                            String formattedDate = TimePickerViewModel.formatDayLabel( titleView.getContext(), startDate, true );
                            setTimeHighlight( titleView, startTime, formattedDate, false );
                        }
                    }
                } else {
                    titleView.setText( titleView.getContext().getString( R.string.StartingPoint ) );
                    titleView.setContentDescription( titleView.getContext().getString( R.string.StartingPoint ) );
                }
                // The detail line of this header is hidden on every bind.
                detailRowHolder.detailView.setVisibility(View.GONE);
                break;
            }
            // Transfer header between two transit legs when the next leg lacks has_wait. It is the
            // WaitHeader template around the leg's end stop name, with that name bold and
            // primary-colored when found, and the subtitle is hidden.
            case 2: {
                StationRowViewHolder stationRowHolder = (StationRowViewHolder) holder;
                String endStationName = leg.getEndName(serviceCatalog);
                String waitHeader = stationRowHolder.titleView.getContext().getString(R.string.WaitHeader, endStationName);
                int startIndex = waitHeader.indexOf(endStationName);
                int endIndex = waitHeader.indexOf(endStationName) + endStationName.length();
                // Each row type passes its own code to ItemClickListener: 0 to 8 are used by rows
                // 6, 15, 9, 12, 13, 7 and 10, 2, 14 and 3 in that order.
                holder.itemView.setOnClickListener(new ItemClickListener(this, position, 6));
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(waitHeader);
                if (startIndex >= 0 && endIndex >= startIndex) {
                    spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBuilder.setSpan(new ForegroundColorSpan(ColorUtils2.getThemeColor(stationRowHolder.titleView, R.attr.colorPrimary)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                stationRowHolder.titleView.setText(spanBuilder);
                stationRowHolder.titleView.setContentDescription(waitHeader);
                // Both the title and its container get the plain header text as content
                // description.
                stationRowHolder.containerLayout.setContentDescription(waitHeader);
                stationRowHolder.subtitleView.setVisibility(View.GONE);
                break;
            }
            // Footer of a journey that ends with a transit leg. The catalog note shows only when
            // one exists for the device language and the journey JSON has online set to true. With
            // an end time, the same date logic as row 1 applies with the arriving templates, and
            // each break leaves the switch once the text is set.
            case 3: {
                SimpleRowViewHolder simpleRowHolder = (SimpleRowViewHolder) holder;
                String language = Locale.getDefault().getLanguage().toString();
                TextView destinationView = simpleRowHolder.titleView;
                String endTime = leg.getEndTimeText( destinationView.getContext());
                // getNote is called again below to fetch the text; the language code comes from
                // the default Locale, such as en.
                if (this.serviceCatalog.legData.getNote( language ) != null && this.journey.json.optBoolean("online")) {
                    simpleRowHolder.detailView.setVisibility( View.VISIBLE );
                    String note = this.serviceCatalog.legData.getNote( language );
                    simpleRowHolder.detailView.setText( note );
                } else {
                    simpleRowHolder.detailView.setVisibility( View.GONE );
                }
                holder.itemView.setOnClickListener(new ItemClickListener( this, position, 8 ));
                if (endTime != null && !endTime.isEmpty()) {
                    Date endDate = leg.getEndTime();
                    if (endDate == null) {
                        RelativeLayout endStationLayout = (RelativeLayout) simpleRowHolder.itemView.findViewById( R.id.endStationLayout );
                        setHighlightedDescription( destinationView, endTime, true, endStationLayout );
                        break;
                    }
                    Calendar cal1 = Calendar.getInstance();
                    cal1.setTime( endDate );
                    Calendar cal2 = Calendar.getInstance();
                    if (cal2.get( Calendar.DAY_OF_MONTH ) == cal1.get( Calendar.DAY_OF_MONTH )) {
                        RelativeLayout endStationLayout = (RelativeLayout) simpleRowHolder.itemView.findViewById( R.id.endStationLayout );
                        setHighlightedDescription( destinationView, endTime, true, endStationLayout );
                        break;
                    }
                    String formattedDate = TimePickerViewModel.formatDayLabel( destinationView.getContext(), endDate, true );
                    setTimeHighlight( destinationView, endTime, formattedDate, true );
                } else {
                    // Without an end time, the row shows the whole journey's duration instead,
                    // with its numbers highlighted through the AnimationUtils2 helpers.
                    String formattedText = null;

                    ArrayList spans = new ArrayList();
                    spans.add( new StyleSpan( Typeface.BOLD ) );
                    spans.add( new ForegroundColorSpan( ColorUtils2.getThemeColor( destinationView, R.attr.colorPrimary ) ) );
                    int duration = this.journey.getDurationMins();
                    // An hour or more is split into whole hours and leftover minutes. 135 gives 2
                    // and 15 and uses the two-part template, while 120 gives 2 and 0 and takes the
                    // hours-only branch, which sets its own content description and breaks early.
                    if (duration >= 60) {
                        int hours = duration / 60;
                        int minutes = duration % 60;
                        if (minutes == 0) {
                            String description = destinationView.getContext().getResources().getString( R.string.JourneyTextDurationHourPt1, hours );
                            String descriptionWithDuration = destinationView.getContext().getString( R.string.JourneyDuration, description );
                            formattedText = descriptionWithDuration;
                            SpannableStringBuilder spannedText = new SpannableStringBuilder( formattedText );
                            AnimationUtils2.applySpan( spannedText, description, spans );
                            destinationView.setText( spannedText );
                            destinationView.setContentDescription( formattedText );
                            break;
                        }
                        // The two numbers as strings, passed to applySpanFlag as the text to
                        // locate and style.
                        String hoursPart = StringUtils.toStringWithPrefix( hours, "" );
                        String minutesPart = StringUtils.toStringWithPrefix( minutes, "" );

                        String durationDescription = destinationView.getResources().getString( R.string.JourneyTextDurationHourPt2, hours, minutes );
                        String fullDescription = destinationView.getContext().getString( R.string.JourneyDuration, durationDescription );
                        formattedText = fullDescription;
                        SpannableStringBuilder spannedDescription = new SpannableStringBuilder( formattedText );
                        AnimationUtils2.applySpanFlag( spannedDescription, hoursPart, spans, false );

                        // New span objects are made for the minutes, because Android moves a span
                        // object that is set a second time instead of copying it, which would
                        // strip the hours styling.
                        spans = new ArrayList();
                        spans.add( new StyleSpan( Typeface.BOLD ) );
                        spans.add( new ForegroundColorSpan( ColorUtils2.getThemeColor( destinationView, R.attr.colorPrimary ) ) );
                        AnimationUtils2.applySpanFlag( spannedDescription, minutesPart, spans, true );
                        destinationView.setText( spannedDescription );
                    } else {
                        String durationText = destinationView.getContext().getResources().getQuantityString( R.plurals.MinutesShort, this.journey.getDurationMins(), this.journey.getDurationMins() );
                        String fullDescription = destinationView.getContext().getString( R.string.JourneyDuration, durationText );
                        formattedText = fullDescription;
                        SpannableStringBuilder durationSpan = new SpannableStringBuilder( formattedText );
                        AnimationUtils2.applySpan( durationSpan, durationText, spans );
                        destinationView.setText( durationSpan );
                    }
                    // Both non-breaking duration branches end here, so the content description is
                    // the unstyled text.
                    destinationView.setContentDescription( formattedText );
                }
                break;
            }
            // Departure stop of a transit leg: 7 for the journey's first leg, 10 for later ones.
            // The stop's route icons appear only when its catalog cluster lists at least one
            // route; otherwise the line view is hidden.
            case 7:
            case 10: {
                JourneyStepViewHolder journeyStepHolder = (JourneyStepViewHolder) holder;
                JSONArray routes = null;
                this.serviceCatalog.getNameOr(this.journey.getLeg(this.getTripIndex(position)).getStartCode(), this.journey.getLeg(this.getTripIndex(position)).getStartName(this.serviceCatalog));
                StopCluster startStop = this.serviceCatalog.findCluster(this.journey.getLeg(this.getTripIndex(position)).getStartCode());
                // The assignment inside the condition keeps routes for the icon call; a null
                // cluster or null or empty routes takes the hiding branch.
                if (startStop != null && (routes = startStop.routesJson) != null && routes.length() > 0) {
                    // The icon is resolved from the service's empty_icon value, an empty string
                    // when the key is absent.
                    String symbol = this.mapLeg.getServiceIcon(service.json.optString("empty_icon"));
                    journeyStepHolder.lineView.setIconData(symbol, routes, service);
                } else {
                    journeyStepHolder.lineView.setVisibility(View.GONE);
                }
                String startName = this.journey.getLeg(this.getTripIndex(position)).getStartName(this.serviceCatalog);
                journeyStepHolder.titleView.setText(startName);
                // The content description wraps the start name in the PhoneNavigationFrom
                // template, while the visible text is the bare name.
                journeyStepHolder.titleView.setContentDescription(journeyStepHolder.titleView.getContext().getString(R.string.PhoneNavigationFrom, this.journey.getLeg(this.getTripIndex(position)).getStartName(this.serviceCatalog)));
                // Schematic style 1 for type 7 rows and 2 for type 10 rows.
                int viewType = holder.getItemViewType() == 7 ? 1 : 2;
                journeyStepHolder.schematicView.setLineInfo( service, viewType );
                int templateType = holder.getItemViewType();
                holder.itemView.setOnClickListener( new ItemClickListener( this, position, 5 ) );
                String startTime = leg.getStartTimeText( journeyStepHolder.titleView.getContext() );
                // INVISIBLE keeps the time view's space in the layout, unlike GONE.
                if (startTime != null && !startTime.isEmpty()) {
                    journeyStepHolder.durationView.setText( startTime );
                    journeyStepHolder.durationView.setVisibility( View.VISIBLE );
                } else {
                    journeyStepHolder.durationView.setVisibility( View.INVISIBLE );
                }
                // Walk operators get no name or color. Other services show their localized long
                // name; when line_background_color is set, the name takes that color and the
                // container is tinted with it at alpha 40 of 255, about 16 percent opacity.
                if (!service.isWalkOperator()) {
                    String colorStr = service.json.optString("line_background_color");
                    journeyStepHolder.originView.setText( service.getLocalizedLongName() );
                    journeyStepHolder.originView.setContentDescription( service.getLocalizedLongName() );
                    if (!colorStr.isEmpty()) {
                        int lineColor = parseLineColor(colorStr);
                        journeyStepHolder.originView.setTextColor( lineColor );
                        int alphaBackgroundColor = ColorUtils.setAlphaComponent( parseLineColor(colorStr), 40 );
                        journeyStepHolder.containerLayout.getBackground().setTint( alphaBackgroundColor );
                    }
                }
                break;
            }
            // Arrival stop of a transit leg: 8 when it is the journey's last leg, 11 before a
            // transfer, with schematic style 6 or 5. The end time and route icons follow the same
            // rules as the departure row, using the leg's end stop.
            case 8:
            case 11: {
                LineViewHolder lineViewHolder = (LineViewHolder) holder;
                String destinationName = this.journey.getLeg(this.getTripIndex(position)).getEndName(serviceCatalog);
                lineViewHolder.titleView.setText(destinationName);
                // The visible text is the bare end name, and the content description wraps it in
                // the PhoneNavigationTo template.
                lineViewHolder.titleView.setContentDescription(lineViewHolder.titleView.getContext().getString(R.string.PhoneNavigationTo, this.journey.getLeg(this.getTripIndex(position)).getEndName(serviceCatalog)));
                int viewType = (holder.getItemViewType() == 8) ? 6 : 5;
                lineViewHolder.schematicView.setLineInfo(service, viewType);
                // The click handler gets this row's position and its leg.
                holder.itemView.setOnClickListener(new ClickHandler(position, leg, this));
                String endTimeText = leg.getEndTimeText(lineViewHolder.titleView.getContext());
                if (endTimeText != null && !endTimeText.isEmpty()) {
                    lineViewHolder.subtitleView.setText(endTimeText);
                    lineViewHolder.subtitleView.setVisibility(View.VISIBLE);
                } else {
                    lineViewHolder.subtitleView.setVisibility(View.INVISIBLE);
                }
                StopCluster stopCluster = serviceCatalog.findCluster(this.journey.getLeg(this.getTripIndex(position)).getEndCode());
                if (stopCluster != null) {
                    JSONArray routes = stopCluster.routesJson;
                    if (routes != null && routes.length() > 0) {
                        String symbol = mapLeg.getServiceIcon(service.json.optString("empty_icon"));
                        lineViewHolder.lineView.setIconData(symbol, routes, service);
                        // Breaking here skips the hide below; a missing cluster or empty routes
                        // fall through to it.
                        break;
                    }
                }
                lineViewHolder.lineView.setVisibility(View.GONE);
                break;
            }
            // Start row of a journey that begins with a walk leg. When the start endpoint holds a
            // POI, the stop name is replaced by that POI's name from stopNames. The raw start time
            // goes into detailView, and the highlighted form, built like row 1, goes into
            // subtitleView.
            case 12: {
                ItineraryRowViewHolder itineraryRowHolder = (ItineraryRowViewHolder) holder;
                String startName = leg.getStartName(serviceCatalog);
                TextView startStationView = itineraryRowHolder.titleView;
                startStationView.setText(startName);
                startStationView.setContentDescription(leg.getStartName(serviceCatalog));
                // setJourney adds type 12 only for leg 0, so this check holds for rows it creates.
                if (this.getTripIndex(position) == 0) {
                    if (this.endpoints.start.poi != null) {
                        startStationView.setText(this.stopNames.getPoiForId(this.endpoints.start.poi.getId()).getName());
                        startStationView.setContentDescription(this.stopNames.getPoiForId(this.endpoints.start.poi.getId()).getName());
                    }
                }
                holder.itemView.setOnClickListener(new ItemClickListener(this, position, 3));
                String description = leg.getStartTimeText(startStationView.getContext());
                itineraryRowHolder.detailView.setText(description);
                String relativeDate = leg.getStartTimeText(startStationView.getContext());
                String dateString = relativeDate;
                TextView dateView = itineraryRowHolder.subtitleView;
                if (relativeDate != null && !relativeDate.isEmpty()) {
                    Date date = leg.getStartTime();
                    if (date == null) {
                        RelativeLayout stationLayout = (RelativeLayout) itineraryRowHolder.itemView.findViewById(R.id.timeLayout);
                        setHighlightedDescription(dateView, dateString, false, stationLayout);
                    } else {
                        Calendar itineraryDate = Calendar.getInstance();
                        itineraryDate.setTime(date);
                        Calendar today = Calendar.getInstance();
                        if (today.get(Calendar.DAY_OF_MONTH) == itineraryDate.get(Calendar.DAY_OF_MONTH)) {
                            RelativeLayout stationLayout = (RelativeLayout) itineraryRowHolder.itemView.findViewById(R.id.timeLayout);
                            setHighlightedDescription(dateView, dateString, false, stationLayout);
                        } else {
                            String formattedDate = TimePickerViewModel.formatDayLabel(dateView.getContext(), date, true);
                            setTimeHighlight(dateView, dateString, formattedDate, false);
                        }
                    }
                } else {
                    // Without a start time, the subtitle reads StartingPoint, matching row 1.
                    String departureText = dateView.getContext().getString(R.string.StartingPoint);
                    dateView.setText(departureText);
                    dateView.setContentDescription(dateView.getContext().getString(R.string.StartingPoint));
                }
                break;
            }
            // Wait row at a transfer whose next leg has has_wait. The header matches row 2, and
            // the wait length comes from the next leg's internal_wait_time, shown as 0 when
            // absent.
            case 14: {
                TimeRowViewHolder timeRowHolder = (TimeRowViewHolder) holder;
                String endStationName = leg.getEndName(serviceCatalog);
                String endStation = timeRowHolder.titleView.getContext().getString(R.string.WaitHeader, endStationName);
                int startIndex = endStation.indexOf(endStationName);
                int endIndex = endStation.indexOf(endStationName) + endStationName.length();
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(endStation);
                if (startIndex >= 0 && endIndex >= startIndex) {
                    spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanBuilder.setSpan(new ForegroundColorSpan(ColorUtils2.getThemeColor(timeRowHolder.titleView, R.attr.colorPrimary)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.itemView.setOnClickListener(new ItemClickListener(this, position, 7));
                timeRowHolder.titleView.setText(spanBuilder);
                timeRowHolder.titleView.setContentDescription(endStation);
                timeRowHolder.subtitleView.setVisibility(View.GONE);
                // setJourney places the next leg's type 10 row directly after each type 14 row, so
                // position + 1 resolves to that next leg.
                int waitTimeMinutes = this.journey.getLeg(this.getTripIndex(position + 1)).json.optInt("internal_wait_time", 0);
                String waitTimeText = timeRowHolder.detailView.getContext().getString(R.string.WaitTime, String.valueOf(waitTimeMinutes));
                timeRowHolder.detailView.setText(waitTimeText);
                break;
            }
            // Main detail row of a transit leg. It shows the line icon and line-colored tint, an
            // optional departure countdown, the mode chip, the leg duration, the headsign and
            // schematic style 3.
            case 4: {
                JourneyDetailViewHolder detailViewHolder = (JourneyDetailViewHolder) holder;
                // update line icon
                if (mapLeg != null && mapLeg.isLoaded()) {
                    // An empty routes array is passed here, unlike rows 7 to 11, which pass their
                    // stop's routes.
                    String serviceIcon = mapLeg.getImageDataForServiceOrBase(service.code, service.getBase());
                    detailViewHolder.lineView.setIconData(serviceIcon, new JSONArray(), service);
                }

                if (!service.isWalkOperator()) {
                    String bgColor = service.json.optString("line_background_color");
                    if (!bgColor.isEmpty()) {
                        int lineColor = parseLineColor(bgColor);
                        int alpha = ColorUtils.setAlphaComponent(lineColor, 40);
                        // The tint is alpha 40 of the possibly dark-adjusted line color, the same
                        // as the departure row container.
                        detailViewHolder.leftLayout.getBackground().setTint(alpha);
                    }
                }
                holder.itemView.setOnClickListener(new ClickHandler( position, leg, this));
                // org.json's JSONObject does not override equals, so the countdown appears only on
                // the row whose leg holds the same JSONObject instance as countdownLeg.
                if (countdownLeg != null && this.countdown != null
                        && countdownLeg.json.equals( this.journey.getLeg( getTripIndex( position ) ).json )) {
                    detailViewHolder.rightLayout.setVisibility( View.VISIBLE );
                    Logger2.log("z", countdown.toString());
                    // A countdown whose JSON has etd is treated as live. The flag passed to
                    // getRelativeTime and getFormattedSummary is true when etd is absent, and both
                    // calls follow the device's 24-hour setting.
                    String formattedRelativeTime = countdown.getRelativeTime( context, !countdown.json.has( "etd" ), DateFormat.is24HourFormat( context ) );
                    CharSequence formattedSummary = countdown.getFormattedSummary(
                            detailViewHolder.bottomLabel.getContext(),
                            !countdown.json.has( "etd" ),
                            DateFormat.is24HourFormat( context )
                    );
                    TextView topText = detailViewHolder.topLabel;
                    // Live times get the live clock icon, and unless the text equals the localized
                    // now string, they get the Dep template, with the bare relative time kept as
                    // content description. Scheduled times get the low-floor drawable, and the
                    // icon and text are tinted with colorPrimary.
                    if (countdown.json.has( "etd" )) {
                        Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_clock_live);
                        detailViewHolder.iconView.setImageDrawable( icon );
                        if (formattedRelativeTime.equals( context.getString( R.string.now ) )) {
                            topText.setText( formattedRelativeTime );
                            topText.setContentDescription( context.getString( R.string.now ) );
                        } else {
                            String labelText = context.getString( R.string.Dep, formattedRelativeTime );
                            topText.setText( labelText );
                            topText.setContentDescription( formattedRelativeTime );
                        }
                    } else {
                        Drawable icon = AppCompatResources.getDrawable(context, R.drawable.ic_journey_lowfloor);
                        detailViewHolder.iconView.setImageDrawable( icon );
                        detailViewHolder.iconView.getDrawable().setTint(context.getColor(R.color.colorPrimary));
                        topText.setText( formattedRelativeTime );
                        topText.setTextColor(context.getColor(R.color.colorPrimary));
                    }
                    TextView bottomText = detailViewHolder.bottomLabel;
                    // The summary line is hidden when it is null or empty and shown otherwise.
                    if (formattedSummary == null) {
                        bottomText.setVisibility(View.GONE);
                    } else {
                        bottomText.setText( formattedSummary );
                        if (formattedSummary.length() == 0) {
                            bottomText.setVisibility(View.GONE);
                        } else {
                            bottomText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Rows without a matching countdown hide the whole right-hand block.
                    detailViewHolder.rightLayout.setVisibility(View.GONE);
                }

                detailViewHolder.lineView.setRadiusPixels( DisplayUtils.dp(16.0F) );

                // Old children are removed first so a recycled holder does not collect one chip
                // group per bind.
                detailViewHolder.contentLayout.removeAllViews();

                LinearLayout clusterLayout;
                // Non-compact layouts take the mode from the Service. Compact layouts read the leg
                // JSON's mode, which defaults to WALK for walk legs and to an empty string
                // otherwise.
                if (!DisplayUtils.isCompactLayout( context )) {
                    clusterLayout = TripListAdapter.createModeGroup(context, service.getMode());
                } else {
                    String defaultMode = null;
                    if (leg.isWalk()) {
                        defaultMode = "WALK";
                    } else
                        defaultMode = "";
                    String iconName = leg.json.optString("mode", defaultMode);
                    clusterLayout = TripListAdapter.createModeGroup(context, iconName);
                }
                detailViewHolder.contentLayout.addView(clusterLayout);

                // Labels are updated before the measure below, so the measured width reflects this
                // service's text.
                detailViewHolder.lineView.updateLabels( service );

                int sizeUnspec = 0;
                // After measuring, the layout width is set to the view's desired width, and
                // requestLayout makes the parent apply it.
                detailViewHolder.lineView.measure(  LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                sizeUnspec = detailViewHolder.lineView.getDesiredWidth();
                detailViewHolder.lineView.getLayoutParams().width = sizeUnspec;

                detailViewHolder.lineView.requestLayout();

                int durationMins = this.journey.getLeg(getTripIndex(position)).getDurationMins();
                TextView durationTextView = detailViewHolder.arrivalText;
                // Leg durations of an hour or more use the hours templates; for example, 95
                // minutes becomes 1 hour and 35 minutes, with bold from the first occurrence of
                // the hours number to the end of the text. Flag value 33 is
                // Spannable.SPAN_EXCLUSIVE_EXCLUSIVE.
                if (durationMins >= 60) {
                    int hours = durationMins / 60;
                    int minutes = durationMins % 60;
                    String formattedDuration = minutes == 0 ? durationTextView.getContext().getResources().getString(R.string.HoursInWaiting, hours) : durationTextView.getContext().getResources().getString(R.string.HoursAndMinutesInWaiting, hours, minutes);
                    int highlightStart = formattedDuration.indexOf( String.valueOf(hours) );
                    SpannableStringBuilder boldTextBuilder = new SpannableStringBuilder( formattedDuration );
                    if (highlightStart != -1) {
                        boldTextBuilder.setSpan( new StyleSpan( Typeface.BOLD ), highlightStart, formattedDuration.length(), 33 );
                    }
                    durationTextView.setText( boldTextBuilder );
                } else if (durationTextView.getContext() != null) {
                    String durationText = durationTextView.getContext().getResources().getQuantityString(R.plurals.MinutesInWaiting, durationMins, durationMins);
                    String formattedDuration = String.format( durationText, durationMins );
                    int highlightStart = formattedDuration.indexOf( String.valueOf(durationMins) );
                    durationTextView.setText( formattedDuration );
                    if (highlightStart > 0) {
                        SpannableStringBuilder boldTextBuilder = new SpannableStringBuilder( formattedDuration );
                        boldTextBuilder.setSpan( new StyleSpan( Typeface.BOLD ), highlightStart, formattedDuration.length(), 33 );
                        durationTextView.setText( boldTextBuilder );
                    }
                }

                JSONObject legJson = leg.json;
                // optString returns an empty string for a missing headsign, which sends the row to
                // the hiding branch.
                String headsign = legJson.optString("headsign");
                String direction = headsign;
                // A non-empty headsign fills the Direction template in the view named
                // durationText, with the headsign bold and primary-colored; arrivalText holds the
                // duration.
                if (!direction.isEmpty()) {
                    String templateText = detailViewHolder.arrivalText.getContext().getString(R.string.Direction, direction);
                    TextView directionTextView = detailViewHolder.durationText;
                    directionTextView.setVisibility(View.VISIBLE);
                    int directionStart = templateText.indexOf(direction);
                    int directionEnd = templateText.indexOf(direction) + direction.length();
                    SpannableStringBuilder spannableDirection = new SpannableStringBuilder( templateText );
                    boolean validStart = directionStart >= 0;
                    boolean validRange = directionEnd >= directionStart;
                    if (validStart && validRange) {
                        spannableDirection.setSpan( new StyleSpan( Typeface.BOLD ), directionStart, directionEnd, 33 );
                        spannableDirection.setSpan( new ForegroundColorSpan(  ColorUtils2.getThemeColor( detailViewHolder.durationText, R.attr.colorPrimary ) ), directionStart, directionEnd, 33 );
                    }
                    directionTextView.setText( spannableDirection );
                } else {
                    detailViewHolder.durationText.setVisibility(View.GONE);
                }

                detailViewHolder.schematicView.setLineInfo( service, 3 );
                break;
            }
            // Expanded intermediate stop row. The pair's selectedIndex picks the stop name from
            // the leg's intermediate stop names, and a linear scan over all catalog clusters takes
            // the first with exactly that name.
            case 6: {
                SchematicPositionViewHolder schematicHolder = (SchematicPositionViewHolder) holder;
                StartTimePair pair = (StartTimePair) items.get(position);
                String intermediateName = this.journey.getLeg(getTripIndex(position)).getIntermediateStopNames()[pair.selectedIndex];
                StopCluster[] clusters = serviceCatalog.clusters;
                int clusterCount = clusters.length;
                int idx = 0;
                StopCluster foundCluster = null;
                while (idx < clusterCount) {
                    StopCluster cluster = clusters[idx];
                    if (intermediateName.equals(cluster.name)) {
                        foundCluster = cluster;
                        break;
                    }
                    idx++;
                }
                // A matching cluster shows its localized name; otherwise the raw intermediate name
                // is shown.
                String displayLabel = foundCluster != null ? foundCluster.getLocalizedName() : intermediateName;
                holder.itemView.setOnClickListener(new ItemClickListener(this, position, 0));
                schematicHolder.labelView.setText(displayLabel);
                schematicHolder.labelView.setContentDescription(schematicHolder.labelView.getContext().getString(R.string.SkipsStops, displayLabel));
                schematicHolder.schematicView.setLineInfo(service, 4);
                int stopCount = this.journey.getLeg(pair.tripIndex).getIntermediateStopNames().length;
                // The holder keeps the stop index from the pair in its position field.
                schematicHolder.position = pair.selectedIndex;
                break;
            }
            // Arrival row of a journey that ends with a walk leg. It mirrors row 12 with the end
            // POI, end time and arriving templates, and adds the catalog note under the same
            // language and online rule as row 3. Without an end time, it falls back to the journey
            // duration just as row 3 does.
            case 13: {
                TimesRowViewHolder timeRowHolder = (TimesRowViewHolder) holder;
                String language = Locale.getDefault().getLanguage().toString();
                String endName = leg.getEndName(serviceCatalog);
                TextView endStationView = timeRowHolder.titleView;
                endStationView.setText(endName);
                endStationView.setContentDescription(leg.getEndName(serviceCatalog));
                // setJourney adds type 13 only for the last leg, so the end POI check runs for
                // every row it creates.
                if (getTripIndex(position) == this.journey.getLegCount() - 1) {
                    if (this.endpoints.end.poi != null) {
                        endStationView.setText(this.stopNames.getPoiForId(this.endpoints.end.poi.getId()).getName());
                        endStationView.setContentDescription(this.stopNames.getPoiForId(this.endpoints.end.poi.getId()).getName());
                    }
                }
                holder.itemView.setOnClickListener(new ItemClickListener(this, position, 4));
                String endTime = leg.getEndTimeText(endStationView.getContext());
                // The raw end time goes into departureView, and the highlighted form into
                // subtitleView.
                timeRowHolder.departureView.setText(endTime);
                if (this.serviceCatalog.legData.getNote(language) != null && this.journey.json.optBoolean("online")) {
                    timeRowHolder.arrivalView.setVisibility(View.VISIBLE);
                    String note = this.serviceCatalog.legData.getNote(language);
                    timeRowHolder.arrivalView.setText(note);
                } else {
                    timeRowHolder.arrivalView.setVisibility(View.GONE);
                }
                String description = leg.getEndTimeText(endStationView.getContext());
                String dateString = description;
                TextView dateView = timeRowHolder.subtitleView;
                if (description != null && !description.isEmpty()) {
                    Date date = leg.getEndTime();
                    if (date == null) {
                        RelativeLayout stationLayout = (RelativeLayout) timeRowHolder.itemView.findViewById(R.id.timeLayout);
                        setHighlightedDescription(dateView, dateString, true, stationLayout);
                    } else {
                        Calendar rowDate = Calendar.getInstance();
                        rowDate.setTime(date);
                        Calendar today = Calendar.getInstance();
                        if (today.get(Calendar.DAY_OF_MONTH) == rowDate.get(Calendar.DAY_OF_MONTH)) {
                            // With a same-day date the content description goes on
                            // timeContentLayout; a missing date puts it on timeLayout instead.
                            RelativeLayout stationLayout = (RelativeLayout) timeRowHolder.itemView.findViewById(R.id.timeContentLayout);
                            setHighlightedDescription(dateView, dateString, true, stationLayout);
                        } else {
                            String formattedDate = TimePickerViewModel.formatDayLabel(dateView.getContext(), date, true);
                            setTimeHighlight(dateView, dateString, formattedDate, true);
                        }
                    }
                } else {
                    ArrayList spans = new ArrayList();
                    spans.add( new StyleSpan( Typeface.BOLD ) );
                    spans.add( new ForegroundColorSpan(  ColorUtils2.getThemeColor( dateView, R.attr.colorPrimary ) ) );
                    // Same duration rules as row 3: 135 minutes gives the two-part template with 2
                    // and 15, and 120 takes the hours-only branch and breaks early.
                    int duration = this.journey.getDurationMins();
                    if (duration >= 60) {
                        int hours = duration / 60;
                        int minutes = duration % 60;
                        if (minutes == 0) {
                            String hoursText = dateView.getContext().getResources().getString( R.string.JourneyTextDurationHourPt1, hours );
                            String descriptionWithDuration = dateView.getContext().getString( R.string.JourneyDuration, hoursText );
                            dateString = descriptionWithDuration;
                            SpannableStringBuilder spannedText = new SpannableStringBuilder( dateString );
                            AnimationUtils2.applySpan( spannedText, hoursText, spans );
                            dateView.setText( spannedText );
                            dateView.setContentDescription( dateString );
                            break;
                        }
                        String hoursString = StringUtils.toStringWithPrefix( hours, "" );
                        String minutesString = StringUtils.toStringWithPrefix( minutes, "" );

                        String durationDescription = dateView.getResources().getString( R.string.JourneyTextDurationHourPt2, hours, minutes );
                        String fullDescription = dateView.getContext().getString( R.string.JourneyDuration, durationDescription );
                        dateString = fullDescription;
                        SpannableStringBuilder spannedText = new SpannableStringBuilder( dateString );
                        AnimationUtils2.applySpanFlag( spannedText, hoursString, spans, false );

                        spans = new ArrayList();
                        spans.add( new StyleSpan( Typeface.BOLD ) );
                        spans.add( new ForegroundColorSpan( ColorUtils2.getThemeColor( dateView, R.attr.colorPrimary ) ) );
                        AnimationUtils2.applySpanFlag( spannedText, minutesString, spans, true );
                        dateView.setText( spannedText );
                    } else {
                        String minutesText = dateView.getContext().getResources().getQuantityString( R.plurals.MinutesShort, this.journey.getDurationMins(), this.journey.getDurationMins() );
                        String fullMessage = dateView.getContext().getString( R.string.JourneyDuration, minutesText );
                        dateString = fullMessage;
                        SpannableStringBuilder spanTextBuilder = new SpannableStringBuilder( dateString );
                        AnimationUtils2.applySpan( spanTextBuilder, minutesText, spans );
                        dateView.setText( spanTextBuilder );
                    }
                    dateView.setContentDescription( dateString );
                }
                break;
            }
            // Walk leg summary naming where it starts and ends. On the first leg the start POI
            // name replaces the stop name, and on the last leg the end POI name does, each only
            // when that endpoint and its POI exist.
            case 9: {
                FooterViewHolder footerHolder = (FooterViewHolder) holder;
                String startStopName = leg.getStartName(serviceCatalog);
                String endStopName = leg.getEndName(serviceCatalog);
                String firstName = startStopName;
                String endName = endStopName;
                if (getTripIndex(position) == 0 && this.endpoints.start != null && this.endpoints.start.poi != null) {
                    firstName = this.stopNames.getPoiForId(this.endpoints.start.poi.getId()).getName();
                }
                if (getTripIndex(position) == this.journey.getLegCount() - 1 && this.endpoints.end != null && this.endpoints.end.poi != null) {
                    endName = this.stopNames.getPoiForId(this.endpoints.end.poi.getId()).getName();
                }
                holder.itemView.setOnClickListener(new ItemClickListener(this, position, 2));

                String fullDescription = footerHolder.titleView.getContext().getString(R.string.StartsFromTo, firstName, endName);
                String fullText = fullDescription;
                SpannableStringBuilder spannableDescription = new SpannableStringBuilder(fullDescription);
                // The start name is styled at its first occurrence and the end name at its last,
                // so when both names are equal the two highlights land on different parts of the
                // text.
                int firstNameStart = fullText.indexOf(firstName);
                int firstNameEnd = firstName.length() + firstNameStart;
                spannableDescription.setSpan(new StyleSpan(Typeface.BOLD), fullText.indexOf(firstName), firstNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableDescription.setSpan(new ForegroundColorSpan(ColorUtils2.getThemeColor(footerHolder.titleView, R.attr.colorPrimary)), fullText.indexOf(firstName), firstNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int endNameStart = fullText.lastIndexOf(endName);
                int endNameEnd = endName.length() + endNameStart;
                spannableDescription.setSpan(new StyleSpan(Typeface.BOLD), fullText.lastIndexOf(endName), endNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableDescription.setSpan(new ForegroundColorSpan(ColorUtils2.getThemeColor(footerHolder.titleView, R.attr.colorPrimary)), fullText.lastIndexOf(endName), endNameEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                footerHolder.titleView.setText(spannableDescription);
                int durationMinutes = this.journey.getLeg(getTripIndex(position)).getDurationMins();
                int totalDuration = durationMinutes;
                // The duration shows in detailView only when the leg lasts more than zero minutes,
                // using the MinutesInWaiting plural. There is no hour split here, so 95 stays as
                // 95 minutes; otherwise detailView is hidden.
                if (durationMinutes > 0) {
                    TextView durationTextView = footerHolder.titleView;
                    String minutesText = durationTextView.getContext().getResources().getQuantityString(R.plurals.MinutesInWaiting, totalDuration, totalDuration);
                    String durationText = String.format(minutesText, totalDuration);
                    String formattedDuration = durationText;
                    SpannableStringBuilder spannableDuration = new SpannableStringBuilder(durationText);
                    int hourIndex = formattedDuration.indexOf(String.valueOf(totalDuration));
                    // Bold runs from the first occurrence of the minute number to the end of the
                    // text.
                    spannableDuration.setSpan(new StyleSpan(Typeface.BOLD), hourIndex, formattedDuration.length(), 33);
                    footerHolder.detailView.setText(spannableDuration);
                    footerHolder.detailView.setVisibility(View.VISIBLE);
                } else {
                    footerHolder.detailView.setVisibility(View.GONE);
                }
                break;
            }
            // Expanded walking direction row. The pair's selectedIndex picks a WalkingDirection
            // from the leg, and its instruction text chooses the arrow.
            case 15: {
                AlertViewHolder alertViewHolder = (AlertViewHolder) holder;
                EndTimePair pair = (EndTimePair) items.get(position);
                WalkingDirection[] walkDirections = this.journey.getLeg(getTripIndex(position)).getWalkingDirections();
                WalkingDirection walkDirection = walkDirections[pair.selectedIndex];
                ImageView imageView = (ImageView) alertViewHolder.iconView;
                // Rotation is reset first because a recycled holder may still carry the 45 or 315
                // degree turn from a slight-turn row.
                imageView.setRotation(0.0f);
                // Instructions containing RIGHT are checked before LEFT. A slight right uses the
                // up arrow turned 45 degrees; a slight left, matched by SLIGHTLY, uses it turned
                // 315 degrees, which is 45 degrees the other way. Any other text gets the
                // unrotated up arrow.
                if (walkDirection.getInstructions().contains("RIGHT")) {
                    imageView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_leg_transit_right));
                    if (walkDirection.getInstructions().contains("SLIGHT")) {
                        imageView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_arrow_up));
                        imageView.setRotation(45.0f);
                    }
                } else if (walkDirection.getInstructions().contains("LEFT")) {
                    imageView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_leg_transit_left));
                    if (walkDirection.getInstructions().contains("SLIGHTLY")) {
                        imageView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_arrow_up));
                        imageView.setRotation(315.0f);
                    }
                } else {
                    imageView.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.ic_arrow_up));
                }
                holder.itemView.setOnClickListener(new ItemClickListener(this, position, 1));
                TextView titleTextView = (TextView) alertViewHolder.titleView;
                // The title text and its content description come from the same call with the
                // context and the direction.
                titleTextView.setText(com.bumptech.glide.d.Y(context, walkDirection));
                TextView alertDetailTextView = (TextView) alertViewHolder.detailView;
                // optDouble gives NaN when distance is missing, and String.valueOf prints a double
                // with a decimal part, so 120 appears as 120.0.
                String distanceFormat = context.getString(R.string.TravelDistance, String.valueOf(walkDirection.getJson().optDouble("distance")));
                String distanceText = distanceFormat;
                alertDetailTextView.setText(distanceText);
                alertViewHolder.titleView.setContentDescription(com.bumptech.glide.d.Y(context, walkDirection));
                // Style 7 is the same schematic style the walk toggle row uses.
                alertViewHolder.schematicView.setLineInfo(service, 7);
                break;
            }
            // Toggle row under a leg's details that expands or collapses intermediate stops or
            // walking directions; its state is read from the row right after it. The label shows
            // only for walk legs with at least one walking direction.
            case 5: {
                SchematicButtonViewHolder schematicHolder = (SchematicButtonViewHolder) holder;
                TimePair pair = (TimePair) items.get(position);
                int intermediateStopCount = this.journey.getLeg(pair.tripIndex).getIntermediateStopNames().length;
                if (leg.isWalk()) {
                    if (leg.getWalkingDirections().length > 0) {
                        schematicHolder.labelView.setVisibility(View.VISIBLE);
                    } else {
                        schematicHolder.labelView.setVisibility(View.GONE);
                    }
                } else {
                    schematicHolder.labelView.setVisibility(View.GONE);
                }
                int nextPosition = position + 1;
                int totalItems = items.size();
                MaterialButton actionButton = (MaterialButton) schematicHolder.actionButton;
                // When the next row is type 6, the stops are expanded and the button offers to
                // collapse them with an up arrow; otherwise it shows the stop count with a down
                // arrow.
                if (nextPosition != totalItems) {
                    int nextViewType = ((TimePair) items.get(nextPosition)).viewType;
                    if (nextViewType == 6) {
                        actionButton.setText(actionButton.getContext().getResources().getQuantityText(R.plurals.IntermediateStopsExpanded, intermediateStopCount));
                        actionButton.setContentDescription(actionButton.getContext().getString(R.string.WalkInfo, intermediateStopCount));
                        if (DisplayUtils.isTablet()) {
                            actionButton.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_arrow_up));
                        } else {
                            actionButton.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_arrow_up));
                        }
                    } else {
                        // The plural text is formatted with the count, so a leg with 3
                        // intermediate stops gets the form for 3 with 3 filled in.
                        String stopCountLabel = String.valueOf(actionButton.getContext().getResources().getQuantityText(R.plurals.IntermediateStopCount, intermediateStopCount));
                        String formattedStopCount = String.format(stopCountLabel, intermediateStopCount);
                        String stopCountMessage = formattedStopCount;
                        actionButton.setText(stopCountMessage);
                        actionButton.setContentDescription(actionButton.getContext().getString(R.string.TransitInfo, intermediateStopCount));
                        if (DisplayUtils.isTablet()) {
                            actionButton.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_arrow_down));
                        } else {
                            actionButton.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_arrow_down));
                        }
                    }
                }
                // setJourney never makes a type 5 row the last entry, so this check passes for the
                // rows it creates.
                if (nextPosition != items.size()) {
                    // Walk legs then replace the text: Hide when the next row is type 15,
                    // ShowDetails otherwise. The listener gets 0 for walk legs and 1 for transit
                    // legs, with schematic style 7 or 3.
                    if (leg.isWalk()) {
                        int nextViewType = ((TimePair) items.get(nextPosition)).viewType;
                        if (nextViewType == 15) {
                            actionButton.setText(context.getString(R.string.Hide));
                            actionButton.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_arrow_up));
                        } else {
                            actionButton.setText(context.getString(R.string.ShowDetails));
                            actionButton.setIcon(AppCompatResources.getDrawable(context, R.drawable.ic_arrow_down));
                        }
                        actionButton.setOnClickListener(new ExpandStopsListener(this, pair, 0));
                        schematicHolder.schematicView.setLineInfo(service, 7);
                    } else {
                        actionButton.setOnClickListener(new ExpandStopsListener( this, pair, 1));
                        schematicHolder.schematicView.setLineInfo(service, 3);
                    }
                }
                break;
            }
        }
    }
}
