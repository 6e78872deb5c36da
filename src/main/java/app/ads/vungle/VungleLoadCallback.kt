/*
 * Handles the outcome of SDK initialization for one placement. On success it builds a y_2 from the
 * context, placementId and the value of VungleMediationAdapter.a, passes it to
 * VungleMediationAdapter.f, then sets up and loads the object returned by
 * VungleMediationAdapter.c. On failure it logs the error and passes it to onFailure on
 * VungleMediationAdapter.b.
 */
package app.ads.vungle

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.google.ads.mediation.vungle.VungleMediationAdapter
import com.google.android.gms.ads.AdError
import com.vungle.ads.y_2

class VungleLoadCallback (
    private val adapter: VungleMediationAdapter,
    private val context: Context,
    private val placementId: String
) :
    InitCallback {
    override fun onInitSucceeded() {
        // Vungle SDK is initialized successfully, we can create the ad instance now.
        val adConfig = VungleMediationAdapter.a(adapter)
        VungleMediationAdapter.f(adapter, y_2(
            context, placementId, adConfig
        ))
        VungleMediationAdapter.c(adapter).setAdListener(adapter)
        if (!TextUtils.isEmpty(VungleMediationAdapter.d(adapter))) {
            VungleMediationAdapter.c(adapter).setUserId(VungleMediationAdapter.d(adapter)!!)
        }
        VungleMediationAdapter.c(adapter).load(null)
    }

    override fun onInitFailed(error: AdError) {
        Log.w(VungleMediationAdapter.TAG, error.toString())
        VungleMediationAdapter.b(adapter).onFailure(error)
    }
}
