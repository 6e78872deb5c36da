/*
 * Keeps the fragment's selected step in line with the visible page and logs swipes. It remembers
 * whether the user is dragging and which position was selected last. A next or previous swipe
 * event is logged only for page changes made while a drag is in progress.
 */
package app.journey;

import androidx.viewpager2.widget.ViewPager2;

public final class StepPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public int lastPosition = 0;
    public final RouteStepsFragment stepper;
    public boolean userScrolling = false;

    public StepPageChangeCallback(RouteStepsFragment routeStepsFragment) {
        this.stepper = routeStepsFragment;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageScrollStateChanged(int i) {
        com.google.android.material.datepicker.e.l("onPageScrollStateChanged [", i, "]", "W");
        // ViewPager2 reports 1 when the user starts dragging and 0 when scrolling stops. The flag
        // therefore spans from drag start to idle, including the settling in which the new page is
        // selected.
        if (i == 0 && this.userScrolling) {
            this.userScrolling = false;
        }
        if (i == 1) {
            this.userScrolling = true;
        }
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageScrolled(int i, float f, int i2) {
        com.google.android.material.datepicker.e.l("onPageScrolled [", i, "]", "W");
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageSelected(int i) {
        com.google.android.material.datepicker.e.l("onPageSelected [", i, "]", "W");
        // selectStep runs for every page change. Programmatic setCurrentItem calls, such as those
        // from the step buttons, do not pass through state 1, so they log no swipe.
        this.stepper.selectStep(i);
        if (this.userScrolling) {
            // The direction comes from comparing with the previous position: moving from 2 to 3
            // logs next, and moving from 3 to 2 logs previous.
            if (this.lastPosition < i) {
                com.melvovio.analytics.AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Next", "interaction", "swipe");
            } else {
                com.melvovio.analytics.AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Previous", "interaction", "swipe");
            }
        }
        this.lastPosition = i;
    }
}
