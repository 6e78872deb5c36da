package app.lifecycle;

import app.subscription2.ResultCallback;

/**
 * A paywall's product-id listener with the registry its lookup runs through (BannerAdController
 * action 11).
 */
public abstract class AdLifecycleBinder implements ResultCallback {
    /**
     * Untyped and null until assigned; users must cast it.
     */
    public Object registry;
}
