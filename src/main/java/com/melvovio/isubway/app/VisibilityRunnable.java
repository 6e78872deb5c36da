/*
 * Shows or hides the activity's route container from a posted Runnable, reaching the activity
 * through the target of a PanelSheetCallback. Action codes 0 and 2 make the container INVISIBLE,
 * while 1 and any other code make it VISIBLE.
 */
package com.melvovio.isubway.app;

import android.view.View;

public final class VisibilityRunnable implements Runnable {

    public final int action;
    public final PanelSheetCallback holder;

    public VisibilityRunnable(PanelSheetCallback activity, int action) {
        this.action = action;
        this.holder = activity;
    }

    @Override
    public final void run() {
        // The holder's target must be a HomeActivity, or the cast fails.
        HomeActivity activity = (HomeActivity) holder.target;
        switch (action) {
            case 0:
                activity.routeContainer.setVisibility(View.INVISIBLE);
                break;
            case 1:
                activity.routeContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                activity.routeContainer.setVisibility(View.INVISIBLE);
                break;
            default:
                activity.routeContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

}
