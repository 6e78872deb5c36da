package app.adinspector

/** The recents and ad inspector helper (app.support.AdInspectorCallback) under the name the dispatch task imports. */
typealias AdInspectorCallback = app.support.AdInspectorCallback
