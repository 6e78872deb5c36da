package app.config

/**
 * The server environment (staging or production) under the name these callers import.
 */
typealias Environment = app.map2.EnvironmentSwitcher.Environment
