package remoteconfig

/** The remote-config client, under the name the home screen gives it. */
typealias RemoteConfigClient = ConfigClient
