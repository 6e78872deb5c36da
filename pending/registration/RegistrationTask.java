package registration;

import app.bundle.Refreshable;
import app.bundle.ViewState;

import com.melvovio.svg.library.MelvovioMapView;

import java.util.ArrayList;

/**
 * Told when the first pan of a path (kind 21) has finished; it goes on with the second point.
 */
public final class RegistrationTask implements Refreshable {
    public final int kind;
    public final MelvovioMapView view;
    public final ArrayList<ViewState> path;

    public RegistrationTask(int kind, MelvovioMapView view, ArrayList<ViewState> path) {
        this.kind = kind;
        this.view = view;
        this.path = path;
    }

    @Override
    public void refresh() {
        view.panAlongPathStep(path, 1);
    }
}
