package app.subscription2;

import app.ads.MultiActionTask;
import app.busstops.ScheduledActionTask;

import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import java.util.Timer;

/**
 * The PaywallDialogFragment side of PageChangeHandler: stops the feature carousel's auto-scroll
 * while the user drags, restarts it once scrolling settles and logs each feature page shown.
 */
public final class BannerAdController extends ViewPager2.OnPageChangeCallback {
    /**
     * The paywall that owns the carousel's timer, page list and page index.
     */
    public final PaywallDialogFragment owner;
    public final ViewPager2 pager;

    public BannerAdController(PaywallDialogFragment owner, ViewPager2 pager) {
        this.owner = owner;
        this.pager = pager;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        final PaywallDialogFragment owner = this.owner;
        // Dragging cancels the auto-scroll so it cannot move the page under the user's finger; the
        // return skips the idle check below.
        if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
            Timer timer = owner.timer;
            if (timer != null) {
                timer.cancel();
                owner.timer = null;
                return;
            }
        }
        // A timer is started only when none runs, so repeated idle states never stack timers. The
        // first step comes after 2500 ms, then every 2500 ms.
        if (state == ViewPager2.SCROLL_STATE_IDLE && owner.timer == null) {
            final MultiActionTask task = new MultiActionTask(17, owner, this.pager);
            owner.timer = new Timer();
            owner.timer.schedule(new ScheduledActionTask(owner, task, 2), 2500L, 2500L);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        // Positions outside the page list are ignored, so no index is stored and nothing is logged
        // for them.
        if (position < 0) return;
        final PaywallDialogFragment owner = this.owner;
        if (position >= owner.items.size()) return;
        owner.pageIndex = position;
        final PageItem pageItem = (PageItem) owner.items.get(position);
        final Bundle bundle = new Bundle();
        bundle.putString("name", pageItem.name);
        Analytics.logEvent(bundle, "Sub_PurchaseScreen_FeatureDetails");
    }
}
