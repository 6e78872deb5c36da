package app.signature

import app.core.AppContainer

/** The home screen's container (app.core.AppContainer) under the name the debug screen uses. */
object Analytics {
    @JvmStatic
    fun getInstance(): AppContainer = AppContainer.instance
}
