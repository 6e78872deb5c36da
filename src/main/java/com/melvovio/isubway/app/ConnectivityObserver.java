/*
 * Observes connectivity LiveData and only logs each new ConnectivityState under the HomeActivity
 * tag, changing no state.
 */
package com.melvovio.isubway.app;

import androidx.lifecycle.Observer;

import app.ads2.ConnectivityState;

import logging.Logger2;

public final class ConnectivityObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        ConnectivityState connectivityState = (ConnectivityState) obj;
        int initMarker = HomeActivity.INIT_MARKER;
        Logger2.debug("HomeActivity", "connectivityLiveData network state changed to " + connectivityState);
    }
}
