package app.action

/**
 * The network, under the name the offline route search reads it from the route view model by.
 */
typealias ClusterData = TransitNetwork
