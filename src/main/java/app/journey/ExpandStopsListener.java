/*
 * Toggles child rows beneath a journey leg row in TripListAdapter's shared items list when that
 * row's expand control is clicked. kind 0 toggles one EndTimePair row of type 15 per walking
 * direction of the leg. Every other kind toggles one StartTimePair row of type 6 per intermediate
 * stop name. The type of the row directly after the clicked item decides between inserting and
 * removing, and each list change is followed by matching adapter notify calls so the list and the
 * displayed rows stay in step.
 */
package app.journey;

import android.view.View;

import app.directions.WalkingDirection;

import com.melvovio.analytics.AnalyticsManager;

import logging.Logger2;

public class ExpandStopsListener implements View.OnClickListener {

    /**
     * Row type codes compared against each row's type field; a row of one of these types directly
     * after the clicked row means its children are currently shown.
     */
    private static final int ITEM_TYPE_INTERMEDIATES = 6;
    private static final int ITEM_TYPE_STOP = 15;

    public final TripListAdapter adapter;
    public final TimePair item;
    public final int kind;

    public ExpandStopsListener(TripListAdapter adapter, TimePair item, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        switch (kind){
            case 0:
                onExpandButtonWalkDirectionsPressed(item);
                break;
            default:
                onExpandButtonPressed(item);
        }

    }
    /**
     * indexOf locates the clicked row by equals, and get(pos + 1) requires a row after it, so the
     * clicked item cannot be the last row.
     */
    private void onExpandButtonPressed(TimePair timePair) {
        int pos = adapter.items.indexOf(timePair);
        Logger2.log("z", "onExpandButtonPressed pos [" + pos + "]");
        // True when the next row is not an intermediate-stop row: the stops are hidden and get
        // inserted. False means they are shown and get removed.
        boolean layoutType = adapter.items.get(pos + 1).type != ITEM_TYPE_INTERMEDIATES;
        int tripIndex = timePair.tripIndex;
        String[] locations = this.adapter.journey.getLeg(tripIndex).getIntermediateStopNames();
        // The clicked row itself is rebound in both directions.
        adapter.notifyItemChanged(pos);
        if (layoutType) {
            Logger2.log("z", "is insertion [" + locations.length + "]");
            AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_ShowStops", "interaction", "show");
            // New rows go directly after the leg, each remembering its stop through selectedIndex.
            // For example, pos 4 with 3 stops adds rows at 5, 6 and 7 with selectedIndex 0, 1 and
            // 2, then notifies 3 inserts starting at 5.
            for(int i = 0; i < locations.length; i++){
                StartTimePair intermediateStop = new StartTimePair(ITEM_TYPE_INTERMEDIATES, tripIndex);
                intermediateStop.selectedIndex = i;
                int position = pos + 1 + i;
                adapter.items.add(position, intermediateStop);
                Logger2.log("z", "add at[" + position + "] [" + locations[i] + "]");
            }
            adapter.notifyItemRangeInserted(pos + 1, locations.length);
        } else {
            Logger2.log("z", "is removal [" + locations.length + "]");
            AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_ShowStops", "interaction", "hide");
            // Walking backwards keeps the lower positions valid while rows are removed. For
            // example, pos 4 with 3 stops removes 7, then 6, then 5. A row of another type at one
            // of these positions is left in place.
            for(int i = locations.length-1; i >= 0; i--){
                int position = pos + 1 + i;
                if(adapter.items.get(position).type == ITEM_TYPE_INTERMEDIATES) {
                    adapter.items.remove(position);
                    Logger2.log("z", "remove at[" + position + "] [" + locations[i] + "]");
                }
            }
            // The notification reports locations.length rows removed from pos + 1, the same count
            // that expanding inserts.
            adapter.notifyItemRangeRemoved(pos + 1, locations.length);
        }

    }

    /**
     * Same insert-or-remove toggle as onExpandButtonPressed, but it uses the leg's walking
     * directions and EndTimePair rows of type 15 instead of stop names and type 6 rows.
     */
    private void onExpandButtonWalkDirectionsPressed(TimePair timePair) {
        int pos = adapter.items.indexOf(timePair);
        Logger2.log("z", "onExpandButtonWalkDirectionsPressed pos [" + pos + "]");
        boolean layoutType = adapter.items.get(pos + 1).type != ITEM_TYPE_STOP;
        int tripIndex = timePair.tripIndex;
        WalkingDirection[] walkingDirections = this.adapter.journey.getLeg(tripIndex).getWalkingDirections();
        adapter.notifyItemChanged(pos);
        if (layoutType) {
            Logger2.log("z", "is insertion [" + walkingDirections.length + "]");
            AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_ShowStops", "interaction", "show");
            for(int i = 0; i < walkingDirections.length; i++){
                EndTimePair intermediateStop = new EndTimePair(ITEM_TYPE_STOP, tripIndex);
                intermediateStop.selectedIndex = i;
                int position = pos + 1 + i;
                adapter.items.add(position, intermediateStop);
                Logger2.log("z", "add at[" + position + "] [" + walkingDirections[i] + "]");
            }
            adapter.notifyItemRangeInserted(pos + 1, walkingDirections.length);
        } else {
            Logger2.log("z", "is removal [" + walkingDirections.length + "]");
            AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_ShowStops", "interaction", "hide");
            for(int i = walkingDirections.length-1; i >= 0; i--){
                int position = pos + 1 + i;
                if(adapter.items.get(position).type == ITEM_TYPE_STOP) {
                    adapter.items.remove(position);
                    Logger2.log("z", "remove at[" + position + "] [" + walkingDirections[i] + "]");
                }
            }
            adapter.notifyItemRangeRemoved(pos + 1, walkingDirections.length);
        }

    }
}
