package config

/**
 * The app's remote config (app.config.RemoteConfig) under the name these callers use.
 */
object RemoteConfig {
    @JvmStatic
    fun getInstance(): app.config.RemoteConfig = app.config.RemoteConfig.getInstance()

    @JvmStatic
    fun log(message: String) = app.config.RemoteConfig.log(message)
}
