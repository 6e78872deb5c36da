package home;

import app.bundle.Refreshable;
import app.bundle.ViewState;

import com.melvovio.svg.library.MelvovioMapView;

import java.util.ArrayList;

/**
 * Told when the pan to point index of a path has finished; it goes on with the next point.
 */
public final class PanStepCallback implements Refreshable {
    public final int index;
    public final MelvovioMapView view;
    public final ArrayList<ViewState> path;

    public PanStepCallback(int index, MelvovioMapView view, ArrayList<ViewState> path) {
        this.index = index;
        this.view = view;
        this.path = path;
    }

    @Override
    public void refresh() {
        // Moves on to index + 1; whether that runs past the end of path is left to the view's
        // step.
        view.panAlongPathStep(path, index + 1);
    }
}
