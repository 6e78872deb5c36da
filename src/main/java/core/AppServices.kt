package core

import app.core.AppContainer

/**
 * The home screen's container (app.core.AppContainer) under the name the search screen uses.
 */
object AppServices {
    val instance: AppContainer
        get() = AppContainer.instance
}
