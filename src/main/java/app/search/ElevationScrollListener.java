/*
 * Adds a shadow to the fragment's search panel once the list scrolls past its top. After each
 * scroll event it checks the first fully visible row and sets the elevation to 40 or 0.
 */
package app.search;

import androidx.recyclerview.widget.RecyclerView;

public final class ElevationScrollListener extends RecyclerView.OnScrollListener {
    public final SearchFragment fragment;

    public ElevationScrollListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Position 0 means the list is at its top. A result of -1, meaning no row is fully
        // visible, also counts as the top and removes the elevation.
        if (this.fragment.layoutManager.findFirstCompletelyVisibleItemPosition() > 0) {
            this.fragment.searchPanel.setElevation(40.0f);
        } else {
            this.fragment.searchPanel.setElevation(0.0f);
        }
    }
}
