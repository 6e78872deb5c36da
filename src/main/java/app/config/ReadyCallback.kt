package app.config

/**
 * An action waiting in [RemoteConfig.pendingCallbacks] until a fetch has completed; run (and then
 * dropped) by the config's notification.
 */
class ReadyCallback(@JvmField val config: RemoteConfig, @JvmField val action: Runnable)
