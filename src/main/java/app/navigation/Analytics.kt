package app.navigation

import app.core.AppContainer

/** The home screen's container (app.core.AppContainer), under the name the shortcut and web page listeners use. */
object Analytics {
    @JvmStatic
    val instance: AppContainer
        get() = AppContainer.instance
}
