/*
 * Wraps a route's JSON record, giving it identity by mxd_route_id, and adds small text helpers for
 * display.
 */
package app.route

import android.content.Context
import android.text.format.DateFormat
import app.util.DisplayUtils
import org.json.JSONObject
import java.util.Locale

class RouteInfo
{
    // Must be assigned before equals, hashCode or capitalizedStatusMessage runs, or lateinit
    // access throws UninitializedPropertyAccessException.
    lateinit var data: JSONObject

    override fun equals(other: Any?): Boolean
    {
        if (other is RouteInfo)
        {
            // Two routes match when their mxd_route_id strings are equal, in step with hashCode
            // below. Other JSON fields are ignored.
            if (other.data.optString("mxd_route_id") == this.data.optString("mxd_route_id"))
            {
                return true
            }
        }

        return false
    }


    override fun hashCode(): Int {
        return this.data.optString("mxd_route_id").hashCode()
    }


    fun capitalizedStatusMessage() : String
    {
        val statusMessage = this.data.optString("status_message")

        // Uppercases only the first character, using Locale.ROOT, e.g. "delayed" becomes
        // "Delayed". An empty message is returned unchanged.
        if (statusMessage.isNotEmpty()) {
            return statusMessage[0].toString().uppercase(Locale.ROOT) +
                    statusMessage.substring(1)
        }

        return statusMessage;
    }


    companion object
    {
        fun formatTime12h(activity: Context, str: String): String
        {
            // Converts str only when the device is set to 12-hour time; otherwise it is returned
            // as given.
            if (!DateFormat.is24HourFormat(activity))
            {
                return DisplayUtils.convertFrom24hTo12h(str)
            }

            return str
        }
    }
}
