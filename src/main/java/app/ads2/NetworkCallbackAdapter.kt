/*
 * Serves several owners from one NetworkCallback class, chosen by kind. Kind 0 posts availability
 * to a ConnectivityLiveData target, and kind 1 posts a runnable to the main-thread handler when a
 * network appears or is lost. Kind 2 sends BALANCED into the target NetworkMonitor's scope, cast
 * to a SendChannel, when capabilities change. For kinds other than 0 and 1, onLost sends PASSIVE
 * into that same channel and onAvailable falls back to the base behavior.
 */
package app.ads2

import app.ads2.AdLog.debug
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.channels.SendChannel
import app.location.BalancedPriority
import app.location.NetworkMonitor
import app.location.PriorityLevel
import app.threading.MainThread

private const val TAG = "ConnectivityLiveData"

/**
 * The target's type must match kind; a mismatch throws ClassCastException on the first callback.
 */
class NetworkCallbackAdapter(@JvmField val target: Any?, @JvmField val kind: Int) :
    ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        when (kind) {
            0 -> {
                debug(TAG, "Network available: $network")
                (target as ConnectivityLiveData).postValue(ConnectivityState.CONNECTED)

                // Determine network type (wifi or cellular)
                val capabilities = target.connectivityManager.getNetworkCapabilities(network)
                // Capabilities can be null if the network is already gone, in which case the type
                // is not logged.
                if (capabilities != null) {
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        debug(TAG, "Network Type: WiFi")
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        debug(TAG, "Network Type: Mobile")
                    }
                }
                return
            }

            1 -> {
                val send = com.bumptech.glide.manager.k_2(0, true, this)
                // Posting moves the work from the connectivity callback thread to the main thread.
                MainThread.handler().post(send)
                return
            }

        }
        super.onAvailable(network)
    }

    override fun onLost(network: Network) {
        when (kind) {
            0 -> {
                debug(TAG, "Network lost: $network")
                (target as ConnectivityLiveData).postValue(ConnectivityState.DISCONNECTED)
                return
            }

            1 -> {
                val send = com.bumptech.glide.manager.k_2(0, false, this)
                MainThread.handler().post(send)
                return
            }

        }
        ((target as NetworkMonitor).scope as SendChannel<Any?>).trySend(PriorityLevel.PASSIVE)
    }

    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        when (kind) {
            // trySend never suspends the callback; a full or closed channel just returns a failed
            // result.
            2 -> ((target as NetworkMonitor).scope as SendChannel<Any?>).trySend(BalancedPriority.BALANCED)
            else -> super.onCapabilitiesChanged(network, networkCapabilities)
        }
    }
}
