package threads

/**
 * The thread the map update check runs on.
 */
class UpdateThread(runnable: Runnable) : Thread(runnable, "map-update-check")
