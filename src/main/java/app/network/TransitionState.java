package app.network;

import androidx.fragment.app.FragmentActivity;

/**
 * The network check of search.network.TransitionState, under the names the ad requests use: true
 * when the live activity's active network uses wifi, cellular or ethernet.
 */
public final class TransitionState {

    public static boolean isConnected(FragmentActivity activity) {
        return search.network.TransitionState.isNetworkAvailable(activity);
    }

    public static boolean isNetworkAvailable(FragmentActivity activity) {
        return search.network.TransitionState.isNetworkAvailable(activity);
    }
}
