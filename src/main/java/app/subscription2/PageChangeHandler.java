/*
 * Keeps the carousel's automatic paging and page tracking in step with the user. A drag cancels
 * the owner's shared autoScrollTimer, and going idle starts a new timer with the same task and
 * 2500 ms period that setupCarousel uses. Each selected page updates owner.currentPage and logs an
 * analytics event with that page's name.
 */
package app.subscription2;

import app.ads.MultiActionTask;
import app.busstops.ScheduledActionTask;

import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import java.util.Timer;

public final class PageChangeHandler extends ViewPager2.OnPageChangeCallback {
    public final SubscriptionDialogFragment owner;
    public final ViewPager2 pager;

    public PageChangeHandler(SubscriptionDialogFragment owner, ViewPager2 pager) {
        this.owner = owner;
        this.pager = pager;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        final SubscriptionDialogFragment owner = this.owner;
        // ViewPager2 uses 1 for dragging and 0 for idle. The settling state 2 changes nothing, and
        // a drag with no timer running falls through without effect.
        if (state == 1) {
            Timer timer = owner.autoScrollTimer;
            if (timer != null) {
                timer.cancel();
                owner.autoScrollTimer = null;
                return;
            }
        }
        if (state == 0 && owner.autoScrollTimer == null) {
            // Restart automatic paging once the user stops dragging
            final MultiActionTask task = new MultiActionTask(16, owner, this.pager);
            owner.autoScrollTimer = new Timer();
            owner.autoScrollTimer.schedule(new ScheduledActionTask(owner, task, 1), 2500L, 2500L);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Positions outside items are ignored, so with 3 items, position 3 neither moves
        // currentPage nor logs.
        if (position < 0) return;
        final SubscriptionDialogFragment owner = this.owner;
        if (position >= owner.items.size()) return;
        owner.currentPage = position;
        final PageItem pageItem = (PageItem) owner.items.get(position);
        final Bundle bundle = new Bundle();
        bundle.putString("name", pageItem.name);
        Analytics.logEvent(bundle, "Sub_PurchaseScreen_FeatureDetails");
    }
}
