/*
 * Runs once after the sheet's layout to size it from measured views and then restore the pager
 * page. The container height is half the view model's visible count minus the title and dots
 * heights, and 0.5 goes to the selection state. A peek height of 300dp plus the same two heights
 * goes to the sort-order LiveData. refreshPages then rebuilds the pages before the remembered,
 * default or first page is selected.
 */
package app.busstops;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import app.consent2.MapViewModel;
import app.util.DisplayUtils;
import app.logging.Logger2;
import app.sheet.SheetViews;

public final class SheetHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FetchContinuation fragment;

    public SheetHeightListener(FetchContinuation fetchContinuation) {
        this.fragment = fetchContinuation;
    }

    @Override
    public final void onGlobalLayout() {
        FetchContinuation fragment = this.fragment;
        SheetViews views = fragment.views;
        if (views != null) {
            // Detaching first confines the work below to this layout pass, even though resizing
            // the container requests another layout.
            ViewTreeObserver viewTreeObserver = ((RelativeLayout) views.container).getViewTreeObserver();
            if (viewTreeObserver != null) {
                viewTreeObserver.removeOnGlobalLayoutListener(this);
            }
        }
        if (fragment.getContext() != null) {
            String tag = fragment.logTag;
            Logger2.log(tag, "adjustHalfExpandedSize");
            Context context = fragment.getContext();
            int dotsHeight = 60;
            int titleHeight = 100;
            if (context != null) {
                SheetViews titleViews = fragment.views;
                // When views is null, the title and dots heights fall back to 100 and 60 pixels.
                int halfTitleHeight = titleViews != null ? ((TextView) titleViews.titleView).getHeight() : 100;
                SheetViews dotsViews = fragment.views;
                int halfDotsHeight = dotsViews != null ? ((DotsIndicator) dotsViews.dotsIndicator).getHeight() : 60;
                MapViewModel viewModel = fragment.viewModel;
                ViewGroup.LayoutParams params = null;
                LiveData data;
                Integer value;
                if (viewModel != null && (data = viewModel.getVisibleCount()) != null) {
                    value = (Integer) data.getValue();
                } else {
                    value = null;
                }
                // Example: a visible count of 1600 gives 800. Taking away a 100 px title, 60 px
                // dots and 16dp in pixels (48 at a density of 3) leaves 592. With no count the
                // base is 400.
                float halfHeight = (value != null ? (int) (value.intValue() * 0.5F) : 400)
                        - halfTitleHeight - halfDotsHeight - DisplayUtils.dpToPx(16.0F);
                Logger2.log(tag, "adjustHalfExpandedSize " + halfHeight);
                SheetViews containerViews = fragment.views;
                if (containerViews != null) {
                    View container = (RelativeLayout) containerViews.container;
                    ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                    if (layoutParams != null) {
                        // The fractional result is truncated to whole pixels when set as the
                        // height.
                        layoutParams.height = (int) halfHeight;
                        params = layoutParams;
                    }
                    container.setLayoutParams(params);
                }
                MapViewModel ratioModel = fragment.viewModel;
                if (ratioModel != null) {
                    MutableLiveData ratio = ratioModel.getSelectionState();
                    if (ratio != null) {
                        ratio.setValue(0.5F);
                    }
                }
            }
            // The peek height reads both heights again outside the context check, keeping 100 and
            // 60 only when views is null.
            SheetViews titleViews = fragment.views;
            if (titleViews != null) {
                titleHeight = ((TextView) titleViews.titleView).getHeight();
            }
            SheetViews dotsViews = fragment.views;
            if (dotsViews != null) {
                dotsHeight = ((DotsIndicator) dotsViews.dotsIndicator).getHeight();
            }
            SheetViews pagerViews = fragment.views;
            if (pagerViews != null) {
                ((ViewPager2) pagerViews.viewPager).getHeight();
            }
            // Example: 300dp at a density of 3 is 900 px, so with a 100 px title and 60 px dots
            // the peek height is 1060.
            int peekHeight = (int) (DisplayUtils.dpToPx(300.0F) + titleHeight + dotsHeight);
            MapViewModel viewModel = fragment.viewModel;
            if (viewModel != null) {
                MutableLiveData peekData = viewModel.getSortOrder();
                if (peekData != null) {
                    peekData.setValue(peekHeight);
                }
            }
            Logger2.log(tag, "peekHeight " + peekHeight);
        }
        // Pages are refreshed before the count is read, so the range check below uses the rebuilt
        // adapter; with no adapter the count is 0.
        fragment.refreshPages();
        SheetViews pagerViews = fragment.views;
        int page = 0;
        RecyclerView.Adapter adapter;
        int itemCount;
        if (pagerViews != null && (adapter = ((ViewPager2) pagerViews.viewPager).getAdapter()) != null) {
            itemCount = adapter.getItemCount();
        } else {
            itemCount = 0;
        }
        // Prefer the remembered page, then the default one, else the first page
        int candidate = fragment.currentPage;
        // Example: with 3 pages, currentPage 5 and defaultPage 1, the pager moves to page 1. If
        // both are out of range, or there are no pages, page 0 is used.
        if (candidate < 0 || candidate >= itemCount) {
            candidate = fragment.defaultPage;
            if (candidate >= 0 && candidate < itemCount) {
                page = candidate;
            }
        } else {
            page = candidate;
        }
        SheetViews targetViews = fragment.views;
        if (targetViews != null) {
            ((ViewPager2) targetViews.viewPager).setCurrentItem(page, true);
        }
    }
}
