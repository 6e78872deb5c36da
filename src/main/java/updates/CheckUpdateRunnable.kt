package updates

import android.content.Context

/**
 * Work the map-update check runs on its own thread. Kind 1 records when the check ran, in
 * UPDATE_PREFS.UPDATE_TIME, which the home screen compares with `ota_update_backoff_seconds`
 * before it asks for another check.
 */
class CheckUpdateRunnable(private val context: Context, private val kind: Int) : Runnable {

    override fun run() {
        // Only kind 1 writes; other kinds do nothing.
        when (kind) {
            // Wall-clock milliseconds, written asynchronously by apply.
            1 -> context.getSharedPreferences("UPDATE_PREFS", Context.MODE_PRIVATE)
                .edit()
                .putLong("UPDATE_TIME", System.currentTimeMillis())
                .apply()
        }
    }
}
