package app.map2

/**
 * The server environment, under the name the start-up and deep-link code use.
 */
typealias Environment = EnvironmentSwitcher.Environment
