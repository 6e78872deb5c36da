package prefs

import android.content.Context
import app.util.saveStringPref

/** The app settings store (app.util.saveStringPref), under the name the push registration uses. */
object AppInstallTime {
    @JvmStatic
    fun putString(context: Context, key: String?, value: String?) = saveStringPref(context, key, value)
}
