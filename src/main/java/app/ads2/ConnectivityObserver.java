/*
 * Starts an interstitial preload when connectivity comes back. Each connectivity change reaches
 * onChanged; only CONNECTED, with a live activity and a non-null listener, calls the controller's
 * preloadAction with the stored bundle and the from-online flag set to true. DISCONNECTED and any
 * other state are only logged.
 */
package app.ads2;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

public final class ConnectivityObserver implements Observer {
    public final BlendedAdController manager;
    public final FragmentActivity activity;
    public final InterstitialListener listener;
    public final Bundle args;
    public ConnectivityObserver(final BlendedAdController manager, final FragmentActivity activity,
                                final InterstitialListener listener, final Bundle args) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        this.args = args;
    }
    @Override
    public void onChanged(Object t) {
        // The Observer is used as a raw type, so the value arrives as Object; anything other than
        // a ConnectivityState would throw ClassCastException here.
        final ConnectivityState state = (ConnectivityState) t;
        AdLog.debug("h", "preLoadCampaign ConnectivityLiveData State Change");
        if (state == ConnectivityState.CONNECTED) {
            AdLog.debug("h", "preLoadCampaign ConnectivityLiveData Connected");
            // The activity may have been destroyed while waiting for the network, so it is checked
            // again before any ad work.
            if(activity != null && !activity.isDestroyed()) {
                if(listener!=null)
                    manager.preloadAction(activity, listener, args,true);
            }
        } else if (state == ConnectivityState.DISCONNECTED) {
            AdLog.debug("h", "preLoadCampaign ConnectivityLiveData Disconnected");
        } else {
            AdLog.debug("h", "preLoadCampaign ConnectivityLiveData Unknown");
        }
    }
}
