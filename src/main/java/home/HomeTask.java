package home;

import app.bundle.ViewState;

import com.melvovio.svg.library.MelvovioMapView;

import java.util.ArrayList;

/**
 * Posted to the map view to start the pan to one point of a path (kind 1).
 */
public final class HomeTask implements Runnable {
    public final MelvovioMapView view;
    public final ViewState point;
    public final ArrayList path;
    public final int index;
    public final int kind;

    public HomeTask(MelvovioMapView view, ViewState point, ArrayList path, int index, int kind) {
        this.view = view;
        this.point = point;
        this.path = path;
        this.index = index;
        this.kind = kind;
    }

    /**
     * Runs the same whatever kind is; the pan itself is done by the map view's static step for
     * point index.
     */
    @Override
    public void run() {
        MelvovioMapView.panToMarkerStep(view, point, path, index);
    }
}
