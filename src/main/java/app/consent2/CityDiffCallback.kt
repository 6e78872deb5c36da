package app.consent2

/**
 * The step that goes on with a deep link once the network has loaded: [TaskRunnable] kind 21.
 */
typealias CityDiffCallback = TaskRunnable
