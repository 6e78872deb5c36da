package device

import android.content.Context
import app.util.DisplayUtils

/** The app's installed version, as the map background check compares it. */
class DeviceInfo {

    companion object {
        private val instance = DeviceInfo()

        @JvmStatic
        fun getInstance(): DeviceInfo = instance

        @JvmStatic
        fun getAppVersion(context: Context): String = DisplayUtils.getVersionName(context)
    }
}
