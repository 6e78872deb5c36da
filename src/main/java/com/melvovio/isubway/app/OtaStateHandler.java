package com.melvovio.isubway.app;

import com.fasterxml.jackson.databind.deser.std.MapUpdateListener;

import app.subscription2.Logger2;

/**
 * Retries loading the map through the OTA listener when the screen comes back on, after a load
 * failed while the activity could not commit fragments.
 */
public final class OtaStateHandler implements ScreenStateListener {
    public final MapUpdateListener loader;

    public OtaStateHandler(MapUpdateListener loader) {
        this.loader = loader;
    }

    @Override
    public final void onInteractiveChanged(boolean interactive) {
        Logger2.debug("x0", "onInteractiveChanged [" + interactive + "]");
        // Only the screen turning on retries the load; turning off is logged and otherwise
        // ignored.
        if (interactive) {
            loader.maybeLoadMap();
        }
    }
}
