package app.busstops;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Records the user's current page, except the single selection flagged to be ignored.
 */
public final class SheetPageListener extends ViewPager2.OnPageChangeCallback {
    public final StationStatusFragment fragment;

    public SheetPageListener(StationStatusFragment stationStatusFragment) {
        this.fragment = stationStatusFragment;
    }

    @Override
    public final void onPageSelected(int position) {
        StationStatusFragment fragment = this.fragment;
        // The flag is cleared on first use, so it skips only the next selection event.
        if (fragment.ignoreNextSelection) {
            fragment.ignoreNextSelection = false;
            return;
        }
        fragment.currentPage = position;
    }
}
