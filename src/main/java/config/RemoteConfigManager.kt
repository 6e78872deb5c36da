package config

/** The remote config wrapper, under the name the home screen uses. */
typealias RemoteConfigManager = app.config.RemoteConfig
