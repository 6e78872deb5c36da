package app.startup

import android.app.Activity
import app.util.createWalkModeJson
import app.util.showRatingPrompt
import org.json.JSONObject

/**
 * The app settings and start-up helpers of app.util (AppStartupHelper.kt) under the name these
 * callers use.
 */
object AppStartupHelper {
    /**
     * The walking "service" that joins the legs of a journey.
     */
    @JvmStatic
    fun createWalkServiceJson(): JSONObject = createWalkModeJson()

    /**
     * Shows the rating prompt over the activity, when there is one.
     */
    @JvmStatic
    fun run(activity: Activity?) {
        // A null activity does nothing.
        if (activity != null) showRatingPrompt(activity)
    }
}
