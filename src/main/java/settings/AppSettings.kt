package settings

import app.location.PriorityLevel

/**
 * App-wide settings read by the home screen: the priority code the location tracker runs at while
 * the home screen is in front (passive: it only takes fixes other apps request).
 */
class AppSettings {
    @JvmField
    var trackingMode: Int = PriorityLevel.PASSIVE.value

    companion object {
        /**
         * One shared instance whose mode every reader sees.
         */
        @JvmField
        val INSTANCE = AppSettings()
    }
}
