/*
 * Reacts to layout changes for one of three owners picked by mode: 0 a SubscriptionDialogFragment,
 * 1 a PaywallDialogFragment, any other value a CarouselLayoutManager. Each branch checks whether
 * the layout really changed and, if so, posts follow-up work rather than running it inside the
 * layout callback.
 */
package app.subscription2;

import android.view.View;

import app.bundle.DispatchTask;
import app.ads.DispatchRunnable;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int mode;
    /**
     * Cast to the type that mode selects, so a mismatched pair throws ClassCastException on the
     * first layout change.
     */
    public final Object target;

    public LayoutChangeListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final Object target = this.target;
        switch (this.mode) {
            case 0:
                SubscriptionDialogFragment subscriptionDialogFragment = (SubscriptionDialogFragment) target;
                // Compares the height stored when the pages were last built with the live height.
                // A stored 600 against a current 540 posts work to the fragment's handler, while
                // an unchanged 600 does nothing.
                if (subscriptionDialogFragment.pagerHeight != subscriptionDialogFragment.pager.getHeight()) {
                    Logger2.log("w", "onLayoutChange detected new size");
                    subscriptionDialogFragment.handler.post(new DispatchRunnable(subscriptionDialogFragment, 22));
                    return;
                }
                return;
            case 1:
                PaywallDialogFragment paywallDialogFragment = (PaywallDialogFragment) target;
                if (paywallDialogFragment.viewPagerHeight != paywallDialogFragment.viewPager.getHeight()) {
                    Logger2.log("A", "onLayoutChange detected new size");
                    paywallDialogFragment.uiHandler.post(new DispatchRunnable(paywallDialogFragment, 21));
                    return;
                }
                return;
            default:
                final CarouselLayoutManager carouselLayoutManager = (CarouselLayoutManager) target;
                // Any moved edge counts, so a pure shift that keeps the same size also posts the
                // task.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    view.post(new DispatchTask(carouselLayoutManager, 28));
                    return;
                }
                return;
        }
    }
}
