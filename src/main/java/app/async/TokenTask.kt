package app.async

/**
 * The push token callback that hands the token on (app.service.TaskCallback, whose onToken gives
 * it to its PushDataListener) under the name the debug screen's token sharing uses.
 */
typealias TokenTask = app.service.TaskCallback
