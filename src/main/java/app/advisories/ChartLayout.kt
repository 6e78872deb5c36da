package app.advisories

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.melvovio.isubway.stationstatus.ClusterAdvisory
import org.json.JSONObject

/**
 * Process-wide holder of the station status responses, keyed by the station id they were
 * requested for, and of the screens listening for advisory updates.
 */
class ChartLayout {
    val listeners: ArrayList<AdvisoryDataListener> = ArrayList()
    val responses: HashMap<String, JSONObject> = HashMap()

    fun put(stationId: String, response: JSONObject) {
        responses[stationId] = response
    }

    /**
     * The advisories of the response held for the cluster whose "clusters" list names it. A
     * missing response or "advisories" array gives an empty list.
     */
    fun advisoriesFor(clusterId: String): ArrayList<ClusterAdvisory> {
        val result = ArrayList<ClusterAdvisory>()
        // The response is looked up under the cluster id itself, so it must have been put under
        // that id.
        val array = responses[clusterId]?.optJSONArray("advisories") ?: return result
        // The org.json array is parsed again from its text as Gson, since ClusterAdvisory is built
        // from a Gson object.
        val advisories = JsonParser.parseString(array.toString()) as JsonArray
        for (element in advisories) {
            val advisory = ClusterAdvisory(element.asJsonObject)
            // Advisories in the response that do not name this cluster are left out.
            if (advisory.clusters.contains(clusterId)) {
                result.add(advisory)
            }
        }
        return result
    }

    companion object {
        @JvmField
        var instance: ChartLayout? = null

        @JvmStatic
        fun getInstance(): ChartLayout {
            // Made on the first call; instance is a public var, so it can also be replaced or
            // cleared from outside.
            if (instance == null) {
                instance = ChartLayout()
            }
            return instance!!
        }
    }
}
