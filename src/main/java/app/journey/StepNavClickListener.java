/*
 * Drives the step-by-step route pager from buttons: by kind, one listener moves back a page, one
 * moves forward, and any other kind restarts from the first step. Back and forward stay within the
 * pager's bounds and log analytics only when the page actually changes.
 */
package app.journey;

import android.view.View;

public final class StepNavClickListener implements View.OnClickListener {
    public final RouteStepsFragment stepper;
    public final int kind;

    public StepNavClickListener(RouteStepsFragment routeStepsFragment, int i) {
        this.kind = i;
        this.stepper = routeStepsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                RouteStepsFragment routeStepsFragment = this.stepper;
                // On the first page, index 0, the back button does nothing and logs nothing.
                if (routeStepsFragment.stepPager.getCurrentItem() > 0) {
                    routeStepsFragment.stepPager.setCurrentItem(routeStepsFragment.stepPager.getCurrentItem() - 1);
                    com.melvovio.analytics.AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Previous", "interaction", "button");
                    return;
                }
                return;
            case 1:
                RouteStepsFragment routeStepsFragment2 = this.stepper;
                // The last valid index is getItemCount() - 1, so with 5 steps forward stops at
                // index 4. With no items, nothing moves.
                if (routeStepsFragment2.stepPager.getCurrentItem() < routeStepsFragment2.stepAdapter.getItemCount() - 1) {
                    routeStepsFragment2.stepPager.setCurrentItem(routeStepsFragment2.stepPager.getCurrentItem() + 1);
                    com.melvovio.analytics.AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Next", "interaction", "button");
                    return;
                }
                return;
            default:
                RouteStepsFragment routeStepsFragment3 = this.stepper;
                // The route view model's started flag is cleared before returning to page 0. The
                // restart event is logged even when the pager is already on the first page.
                routeStepsFragment3.routeViewModel.started = false;
                routeStepsFragment3.stepPager.setCurrentItem(0);
                com.melvovio.analytics.AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Restart");
                return;
        }
    }
}
