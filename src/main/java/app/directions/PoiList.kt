package app.directions

import android.content.Context
import app.action.TransitNetwork
import app.bundle.BackgroundExecutor
import app.busstops.DispatchTask
import app.consent2.MapViewModel
import app.consent2.RouteViewModel
import app.subscription2.Logger2
import markers.MarkerEntry
import org.json.JSONArray
import org.json.JSONObject

/**
 * The network's points of interest: json holds the parsed pois.json, tag the log tag and cache
 * the POIs already looked up by id. Other screens use the same three fields as a plain holder.
 */
class PoiList {
    /**
     * Holds the POI JSON, or the first of the values a holder was built with.
     */
    @JvmField
    var json: Any? = null
    @JvmField
    var tag: Any? = null
    @JvmField
    var cache: Any? = null

    /** The log tag RouteViewModel gives the POI store. */
    @JvmField
    var logTag: String? = null

    /**
     * The first argument goes to tag, not json.
     */
    constructor(first: Any?, second: Any?, third: Any?) {
        this.tag = first
        this.json = second
        this.cache = third
    }

    constructor()

    /**
     * A POI is kept only when the current network knows its nearest cluster. Otherwise a lookup is
     * dispatched in the background with the matching stop id, or null when none matches.
     */
    fun fetchPois(context: Context, networkViewModel: RouteViewModel, sharedViewModel: MapViewModel): ArrayList<Poi> {
        val array : ArrayList<Poi> = ArrayList()
        if ((this.json as JSONObject?) != null) {
            val pois : JSONArray = (this.json as JSONObject).getJSONArray("pois")
            val count : Int = pois.length()
            for (i in 0..count - 1) {
                val thisPoi : Poi = Poi(pois.getJSONObject(i))
                val thisNetwork : TransitNetwork? = networkViewModel.getClusterData().getValue() as TransitNetwork?
                val nearestCluster = thisNetwork?.findCluster(thisPoi.nearestCluster)
                if (nearestCluster == null) {
                    var foundStop: String? = null
                    // The stops list must already be loaded, or the !! throws.
                    for (s in sharedViewModel.getStops(context).getValue()!!) {
                        if ((s as MarkerEntry).key == thisPoi.id) {
                            foundStop = s.key as String?
                            break
                        }
                    }
                    // The executor is started before each dispatch, so the first missing POI can
                    // trigger it.
                    BackgroundExecutor.ensureStarted()
                    BackgroundExecutor.execute(DispatchTask(sharedViewModel, context, foundStop, 3))
                } else {
                    //add POI to list if valid
                    array.add( thisPoi )
                }
            }
        } else {
            Logger2.log(this.tag as String?, "getListOfPois not loaded")
        }
        return array
    }

    /**
     * Found POIs are cached by id; a miss scans the whole array each time and is not cached.
     */
    fun getPoiForId(id: String): Poi? {
        if ((this.json as JSONObject?) != null) {
            val poiCache: HashMap<String, Poi> = this.cache as HashMap<String, Poi>
            if (poiCache.containsKey(id)) {
                return poiCache.get(id)
            }
            val pois: JSONArray = (json as JSONObject).getJSONArray("pois")
            val poiCount: Int = pois.length()
            for (i: Int in 0..(poiCount - 1)) {
                val thisPoi: Poi = Poi(pois.getJSONObject(i))
                if (thisPoi.id.equals(id)) {
                    poiCache.put(id, thisPoi)
                    return thisPoi
                }
            }
        } else {
            Logger2.log(this.tag as String?, "getPoiForId not loaded")
        }
        return null
    }

    companion object {
        const val KIND_DEFAULT = 0
    }
}
