/*
 * Publishes whether the device can reach the internet as LiveData, and watches the network only
 * while observers are active. Activation posts a state taken from the current active network and
 * registers a kind-0 NetworkCallbackAdapter, which posts later changes through the public
 * postValue. Deactivation unregisters that callback.
 */
package app.ads2

import app.ads2.AdLog.debug
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.LiveData

private const val TAG = "ConnectivityLiveData"

class ConnectivityLiveData(context: Context) :
    LiveData<ConnectivityState>() {
    @JvmField
    val connectivityManager: ConnectivityManager
    /**
     * Replaced on each activation; LiveData calls onInactive only after onActive, so it is set by
     * the time it is unregistered.
     */
    lateinit var networkCallback: NetworkCallbackAdapter

    init {
        connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    // Public so the network callback can publish state changes
    public override fun postValue(value: ConnectivityState?) {
        super.postValue(value)
    }

    override fun onActive() {
        super.onActive()
        debug(TAG, "onActive")

        // Initial check of network connectivity
        val activeNetwork = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        // With no active network the capabilities are null, which counts as DISCONNECTED.
        val state = if (activeNetwork != null && activeNetwork.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
            ConnectivityState.CONNECTED
        else
            ConnectivityState.DISCONNECTED

        // Posted before registering, so the callback's posts queue after it; postValue delivers
        // only the latest of several pending values.
        postValue(state)

        // Register network callback
        networkCallback = NetworkCallbackAdapter(this, 0)
        connectivityManager.registerDefaultNetworkCallback(networkCallback)
    }

    override fun onInactive() {
        super.onInactive()
        debug(TAG, "onInactive")

        connectivityManager.unregisterNetworkCallback(networkCallback)
    }
}
