package app.directions

import app.action.TransitNetwork
import app.bundle.MapMarker

/**
 * Both secondary constructors fill the id from the network's nearest cluster, so only one of poi
 * or place is set at a time; the marker stays null until assigned.
 */
data class ClusterPair(@JvmField var clusterId: String, @JvmField var poi: Poi?, @JvmField var place: Place?) {

    @JvmField
    var marker: MapMarker? = null

    /** The label shown for the pair; blanked when the station page goes back to it. */
    @JvmField
    var title: String? = null

    /** The cluster id under the name the route and search code use. */
    var id: String
        get() = clusterId
        set(value) { clusterId = value }

    /** The poi and the place, as the Java route and state code read them. */
    fun getPoi(): Poi? = poi

    fun getPlace(): Place? = place

    // Cluster without a poi or place
    constructor(id: String) : this(id, null, null)

    // Create a cluster near a place location
    constructor(network: TransitNetwork, place: Place) : this(network.findNearestCluster(place.lat, place.lng).id, null, place)

    // Create a cluster near a destination point
    constructor(network: TransitNetwork, poi: Poi) : this(network.findNearestCluster(poi.lat.toDouble(), poi.lng.toDouble()).id, poi, null)
}
