/*
 * Passes LiveData changes on to SearchFragment, with kind selecting the reaction. Kinds 0 and 1
 * rebuild the results and 2 reapplies the filter. Any other kind sets the results list's bottom
 * margin from the keyboard height.
 */
package app.shortcuts;

import android.os.Build;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;

import app.subscription2.SubscriptionManager;
import logging.Logger2;

public final class SearchObserver implements Observer {
    public final int kind;
    public final SearchFragment fragment;

    public SearchObserver(SearchFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {

        SearchFragment f = this.fragment;
        switch (kind) {
            case 0:
                f.refreshResults();
                return;
            case 1:
                f.refreshResults();
                return;
            case 2:
                f.filterList();
                return;
            default:
                Logger2.debug("N", "keyboard notify setListKeyboardOffset");
                // Both values are unboxed, so a null keyboard height or navigation bar height
                // throws here.
                int height = (Integer) f.sharedViewModel.getTimerId().getValue();
                int navigationBarHeight = (Integer) f.sharedViewModel.getStopCount().getValue();
                Logger2.debug("N", "keyboard notify setListKeyboardOffset height [" + height + "]");
                Logger2.debug("N", "Set keyboard height to [" + height + "] with navigation height [" + navigationBarHeight + "]");
                // The margin changes only when purchases exist or the keyboard is closed. On API
                // 30+, a height of 900 and a navigation bar of 126 give 774, and a height of 0
                // gives -126, clamped to 0. At API 29 or lower the height is used unchanged.
                if (SubscriptionManager.getInstance().hasPurchases() || height == 0) {
                    if (Build.VERSION.SDK_INT > 29) {
                        height -= navigationBarHeight;
                    }
                    com.google.android.material.datepicker.e.l("Set keyboard margin to [", height, "]", "N");
                    if (height < 0) {
                        height = 0;
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) f.resultsList.getLayoutParams();
                    layoutParams.bottomMargin = height;
                    f.resultsList.setLayoutParams(layoutParams);
                }
        }
    }
}
