/*
 * Records the pager's selected page in the fragment's currentPage, which SheetHeightListener later
 * restores.
 */
package app.busstops;

import androidx.viewpager2.widget.ViewPager2;

public final class SheetPageListener extends ViewPager2.OnPageChangeCallback {
    public final FetchContinuation fragment;

    public SheetPageListener(FetchContinuation fetchContinuation) {
        this.fragment = fetchContinuation;
    }

    @Override
    public final void onPageSelected(int position) {
        FetchContinuation fragment = this.fragment;
        // ignoreNextSelection swallows exactly one selection event and clears itself, so that
        // change is not remembered.
        if (fragment.ignoreNextSelection) {
            fragment.ignoreNextSelection = false;
            return;
        }
        fragment.currentPage = position;
    }
}
