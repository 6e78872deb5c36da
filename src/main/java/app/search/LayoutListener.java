/*
 * Runs one layout-dependent update after the target view has been measured, then unregisters
 * itself from the target's view tree observer. Kind selects both the update and the Fragment
 * subclass the host is cast to. Kinds 0 and 1 recompute a top margin on one of two search
 * fragments. Any other kind computes a bottom sheet peek height from the station info fragment's
 * measured header views and stores it through stationViewModel.getSortOrder().setValue.
 */
package app.search;

import app.shortcuts.ShortcutsFragment;

import app.busstops.StationInfoFragment;

import app.logging.Logger2;

import app.util.DisplayUtils;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;
import com.melvovio.isubway.R;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Must match the host's class: 0 needs app.search.SearchFragment, 1 needs
     * app.shortcuts.SearchFragment, and any other value needs StationInfoFragment. Otherwise the
     * cast throws ClassCastException.
     */
    public final int kind;
    public final Fragment fragment;
    public final View target;

    public LayoutListener(Fragment fragment, View target, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        Fragment host = this.fragment;
        View target = this.target;
        switch (kind) {
            case 0:
                ((SearchFragment) host).applyTopMargin();
                // Removing the listener after the first callback keeps the margin update from
                // running again on every later layout pass.
                target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            case 1:
                ((app.shortcuts.SearchFragment) host).updateTopMargin();
                target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            default:
                Logger2.debug("K", "onGlobal for updatePeekHeight");
                StationInfoFragment host2 = (StationInfoFragment) host;
                // A detached fragment has no context, so getResources would throw. In that case
                // the measurement is skipped, but the listener below is still removed.
                if (host2.getContext() != null) {
                    host2.updateBottomSheetHeight();
                    int headerBottom = host2.headerContainer.getHeight()
                            + host2.statusLayout.getHeight()
                            + host2.getResources().getDimensionPixelSize(2131100512);
                    // Peek height is 4dp plus the header bottom plus the top bar margin. Example:
                    // if the header is 100 px, the status row is 50 px and the fixed dimension is
                    // 16 px, then headerBottom is 166. If dpToPx(4) returns 8 and the margin is 24
                    // px, the peek height is 198.
                    int peekHeight = (int) (DisplayUtils.dpToPx(4.0f)
                            + headerBottom
                            + host2.getResources()
                            .getDimensionPixelSize(R.dimen.top_bar_margin));
                    // The POI row's height counts toward the peek height only when a location
                    // provider is present.
                    if (host2.stationInfoViewModel.getLocationProvider() != null) {
                        peekHeight += host2.poiLayout.getHeight();
                    }
                    // A further 20dp is added; with dpToPx(20) at 40, the example gives 238.
                    int peekHeight2 =
                            peekHeight
                            + (int) DisplayUtils.dpToPx(20.0f);
                    // A header height of 0 means the header has not been laid out yet, so no value
                    // is published for that pass.
                    if (host2.headerContainer.getHeight() > 0 && peekHeight2 > 0) {
                        host2.stationViewModel.getSortOrder().setValue(peekHeight2);
                    }
                }
                target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
        }
    }
}
