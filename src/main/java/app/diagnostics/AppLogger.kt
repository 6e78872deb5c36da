package app.diagnostics

/**
 * The push and notification logger (app.journey2.AppLogger) under the name the debug tools use.
 */
object AppLogger {
    @JvmStatic
    fun log(tag: String?, message: String) = app.journey2.AppLogger.log(tag, message)
}
