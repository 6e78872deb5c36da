package app.routing

import app.action.TransitNetwork
import app.directions.ClusterPair
import app.directions.Journey

/**
 * Journey results from an online routing response (app.journey2.AppLogger), under the name the
 * route requesters use.
 */
object AppLogger {
    @JvmStatic
    fun parseRoute(network: TransitNetwork, fromCluster: ClusterPair, toCluster: ClusterPair, responseJson: String): Journey =
        app.journey2.AppLogger.buildOnlineResult(network, fromCluster, toCluster, responseJson)

    @JvmStatic
    fun parseJourney(network: TransitNetwork, fromCluster: ClusterPair, toCluster: ClusterPair, responseJson: String): Journey =
        app.journey2.AppLogger.buildOnlineResult(network, fromCluster, toCluster, responseJson)
}
