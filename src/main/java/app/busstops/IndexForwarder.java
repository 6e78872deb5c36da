package app.busstops;

/**
 * Adapts index changes from the advisory list into taps on the station info fragment's status
 * items.
 */
public final class IndexForwarder implements IndexListener {
    public final StationInfoFragment fragment;

    /**
     * The same fragment, as the dispatch task names it.
     */
    public final StationInfoFragment target;

    public IndexForwarder(StationInfoFragment fragment) {
        this.fragment = fragment;
        this.target = fragment;
    }

    @Override
    public void onIndexChanged(int i) {
        this.fragment.onStatusItemTapped(i);
    }
}
