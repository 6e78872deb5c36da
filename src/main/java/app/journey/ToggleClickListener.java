package app.journey;

import android.view.View;

import app.action.Leg;

/**
 * Selects the given leg on click. kind currently makes no difference: every case calls
 * onLegTapped(item, false).
 */
public class ToggleClickListener implements View.OnClickListener {
    public final Leg item;
    public final TripListAdapter owner;
    public final int kind;
    public ToggleClickListener(int kind, Leg item, TripListAdapter journeyListFragment){
        this.kind = kind;
        this.owner = journeyListFragment;
        this.item = item;
    }
    @Override
    public void onClick(View v){
        switch (kind){
            case 0:
                owner.selection.onLegTapped(item, false);
                break;
            default:
                owner.selection.onLegTapped(item, false);
                break;
        }
    }
}
