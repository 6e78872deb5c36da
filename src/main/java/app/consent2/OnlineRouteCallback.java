package app.consent2;

import app.journey.OnlineFailureTask;

/**
 * Where an online journey request reports back: results go to the view model's pending items,
 * a failure to the failure task.
 */
public final class OnlineRouteCallback {
    public final RouteViewModel viewModel;
    public final OnlineFailureTask failureListener;

    /**
     * One callback serves one request; neither target is checked for null.
     */
    public OnlineRouteCallback(RouteViewModel viewModel, OnlineFailureTask failureListener) {
        this.viewModel = viewModel;
        this.failureListener = failureListener;
    }
}
