package app.map;

import app.busstops.DispatchTask;

/**
 * A map step posted under this name by the location check: it runs the busstops DispatchTask of
 * the same kind (2 selects the place at the user's location).
 */
public final class LocationDispatchTask implements Runnable {
    public final DispatchTask task;

    public LocationDispatchTask(Object viewModel, Object location, Object context, int kind) {
        this.task = new DispatchTask(viewModel, location, context, kind);
    }

    @Override
    public final void run() {
        task.run();
    }
}
