/*
 * Holds the departures screen's state in LiveData holders and starts a departures load over the
 * network. fetchDepartures runs its guards in order, then builds a RailDataRequest whose listener
 * is given this view model and the caller's callback. The companion's parser turns a JSON cluster
 * status array into LabelSpec entries. station reads stopRequest, so stopRequest must be assigned
 * before station is read.
 */
package app.consent2

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.action.StopCluster
import app.directions.Place
import app.directions.Poi
import app.util.DisplayUtils
import org.json.JSONObject
import app.advisory.LabelSource
import app.advisory.LabelSpec
import app.subscription2.Logger2
import app.departures.RailDataRequest
import app.departures.RailDataCallback
import app.action.TransitNetwork

class DeparturesViewModel : ViewModel() {



    var refreshCount: Int =0
    @JvmField var departuresLive: MutableLiveData<Any?> = MutableLiveData()
    /**
     * Both timestamps start at 0L, so a reader gets a number before any load has posted.
     */
    @JvmField var loadingLive: MutableLiveData<Long> = MutableLiveData(0L)
    @JvmField var lastRefreshLive: MutableLiveData<Long> = MutableLiveData(0L)

    /**
     * The station shown, as the dispatch runnable names it; it must be set.
     * Kept: 19 first-commit calls use this name (lines-kept limit).
     */
    val station: StopCluster
        get() = stopRequest!!

    var alertsLive: MutableLiveData<Any?>? = null
    val departureList   : ArrayList<LabelSpec> = ArrayList()
    var locationCallback: Place? = null
    var locationProvider: Poi? = null
    @JvmField
    var stopRequest: StopCluster? = null

    companion object {
        /**
         * Makes one LabelSpec per array element, in array order, with heading and body as its text
         * and GEOHAWK as its source. A missing key, or a key whose value is not an array, gives an
         * empty list. For example, an array of two objects gives a list of two labels. A missing
         * heading or body becomes optString's default text.
         */
        fun parseClusterStatus(json: JSONObject): ArrayList<LabelSpec> {
            val labels: ArrayList<LabelSpec> = ArrayList()
            if (json.has("cluster_status_array")) {
                val array = json.optJSONArray("cluster_status_array")
                if (array != null) {
                    var j = 0
                    while ( j < array.length()) {
                        val entry = array.optJSONObject(j)
                        val heading = entry.optString("heading")
                        val body = entry.optString("body")
                        labels.add(LabelSpec(heading, body, LabelSource.GEOHAWK))
                        j++
                    }
                }
            }
            return labels
        }
    }


    /**
     * departuresLive is assigned at construction, so this returns that same holder unless a caller
     * has replaced the public field.
     */
    fun getDeparturesLive(): MutableLiveData<Any?> {
        if (departuresLive == null) {
            departuresLive = MutableLiveData<Any?>()
        }
        return departuresLive!!
    }

    fun getLastRefreshLive(): MutableLiveData<Long> {
        if (lastRefreshLive == null) {
            lastRefreshLive = MutableLiveData<Long>().apply {
                value = 0L
            }
        }
        return lastRefreshLive!!
    }

    /**
     * The guards run in order and stop at the first that fails. The check on transitNetwork and a
     * null context only log and return. Only a missing network is reported to the callback,
     * through onDeparturesError, and a null callback silently skips even that.
     */
    fun fetchDepartures(context: Context?, transitNetwork: TransitNetwork?, direction: String?, callback: RailDataCallback?) {
        Logger2.log("l", "getDepartures")
        if ( !com.bumptech.glide.c.j0(transitNetwork)) {
            Logger2.log("l", "Departures disabled")
            return
        }
        if (context == null) {
            Logger2.log("l", "getDepartures null context")
            return
        }
        // Reads the timestamp through getLastRefreshLive for the log only; it does not gate the
        // load.
        Logger2.log("l", "getDepartures last refresh time " + getLastRefreshLive().getValue())
        if (!DisplayUtils.isNetworkAvailable(context)) {
            Logger2.log("l", "getDepartures no network. return immediately")
            callback?.onDeparturesError("no network")
            return
        }
        // Exceptions thrown while building or starting the request are printed and swallowed, and
        // this method does not pass them to the callback.
        try {
            RailDataRequest().apply {
                // The listener is built from this view model and the callback; load then starts
                // with the direction, which may be null.
                listener = AppComponents(2, this@DeparturesViewModel, callback)
                load(context, direction)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * loadingLive is assigned at construction, so the creation branch is skipped unless the field
     * has been replaced.
     */
    fun getLoadingLive(): MutableLiveData<Long> {
        if (loadingLive == null) {
            loadingLive = MutableLiveData<Long>().apply {
                value = 0L
            }
        }
        return loadingLive!!
    }
}
