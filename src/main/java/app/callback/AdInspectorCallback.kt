package app.callback

/** The ad inspector's close listener (app.support.AdInspectorCallback) under the name the debug menu imports. */
typealias AdInspectorCallback = app.support.AdInspectorCallback
