/*
 * Applies a map command from JSON, chosen by taskId. Task 0 turns an array of {"name": ...}
 * objects into the three ApiMetadata flags, sets them on the host's map view and then calls
 * checkMapInitialised. Any other id notifies the route fragment and fits the map to the top, left,
 * right and bottom values.
 */
package app.bundle

import app.map.MapFragment2
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode

class MapSettingsTask(
    val host: MapJsBridge,
    val json: JsonNode,
    val taskId: Int
) : Runnable {

    override fun run() {
        when (taskId) {
            0 -> {
                var showBackground = false
                var setDarkmode = false
                var panTo = false
                val node = json
                if (node != null) {
                    if (node is ArrayNode) {
                        val iterator = node.elements()
                        while (iterator.hasNext()) {
                            // Unknown names and elements without a name are ignored, and a flag
                            // stays false unless its name appears.
                            val name = (iterator.next() as JsonNode).get("name")?.asText()
                            when (name) {
                                "showBackground" -> showBackground = true
                                "setDarkmode" -> setDarkmode = true
                                "panTo" -> panTo = true
                            }
                        }
                    }
                }
                val newMetadata = ApiMetadata(showBackground, setDarkmode, panTo)
                val mapView = host.mapView
                mapView?.metadata = newMetadata

                mapView?.enableMetadataFunctionality()
                
                host.checkMapInitialised()
            }
            else -> {
                val mapView = host.mapView ?: return
                (mapView.actionListener as MapFragment2?)?.onRouteShown()
                val node = json
                val top = node.get("top").asInt()
                val left = node.get("left").asInt()
                val right = node.get("right").asInt()
                val bottom = node.get("bottom").asInt()

                // Arguments go in left, top, right, bottom order, unlike the order of the reads
                // above.
                mapView.scaleToBoundingBox(left, top, right, bottom)
            }
        }
    }
}
