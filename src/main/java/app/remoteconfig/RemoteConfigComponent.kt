package app.remoteconfig

/** Remote Config's Firebase component under the name the debug screen asks the app for. */
typealias RemoteConfigComponent = remoteconfig.ConfigComponent
