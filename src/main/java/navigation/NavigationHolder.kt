package navigation

typealias NavigationHolder = app.core.AppContainer
