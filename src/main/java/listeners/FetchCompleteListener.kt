package listeners

/** Runs an action when a fetch-and-activate completes, under the name the home screen gives it. */
typealias FetchCompleteListener = ReadyListener<Boolean>
