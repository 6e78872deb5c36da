/*
 * Turns a click on a trip list row into a leg selection. The row's item index is mapped to a trip
 * index through TripListAdapter.getTripIndex, that leg is fetched from the adapter's journey, and
 * it is passed to the adapter's selection handler. Kinds 4, 6 and 7 select the leg after the
 * mapped one, and kinds 0 to 3 and 5 select the mapped leg; all of these pass false. Any other
 * kind selects the mapped leg and passes true.
 */
package app.journey;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {
    public final int index;
    public final TripListAdapter adapter;
    public final int kind;
    public ItemClickListener(TripListAdapter adapter, int index, int kind){
        this.kind = kind;
        this.adapter = adapter;
        this.index = index;
    }
    @Override
    public void onClick(View v){
        switch (kind){
            case 0:
                adapter.selection.onLegTapped(adapter.journey.getLeg(adapter.getTripIndex(index)), false);
                break;
            case 1:
                adapter.selection.onLegTapped(adapter.journey.getLeg(adapter.getTripIndex(index)), false);
                break;
            case 2:
                adapter.selection.onLegTapped(adapter.journey.getLeg(adapter.getTripIndex(index)), false);
                break;
            case 3:
                adapter.selection.onLegTapped(adapter.journey.getLeg(adapter.getTripIndex(index)), false);
                break;
            case 4:
                adapter.selection.onLegTapped(adapter.journey.getLeg(adapter.getTripIndex(index) + 1), false);
                break;
            case 5:
                adapter.selection.onLegTapped(adapter.journey.getLeg(adapter.getTripIndex(index)), false);
                break;
            case 6:
                adapter.selection.onLegTapped(adapter.journey.getLeg(adapter.getTripIndex(index) + 1), false);
                break;
            case 7:
                adapter.selection.onLegTapped(adapter.journey.getLeg(adapter.getTripIndex(index) + 1), false);
                break;
            default:
                // Only this fallback passes true to onLegTapped.
                adapter.selection.onLegTapped(adapter.journey.getLeg(adapter.getTripIndex(index)), true);
                break;
        }
    }
}
