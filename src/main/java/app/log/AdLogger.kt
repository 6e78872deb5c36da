/*
 * Appends timestamped lines to one text file per day in an "adlog" folder under the cache
 * directory, but only while the "loggingEnabled" flag in shared preferences is true. One shared
 * instance comes from getInstance and keeps a weak reference to a Context. isLoggingEnabled,
 * setLoggingEnabled and setContext refresh that reference. log does nothing until one of them has
 * supplied a Context that is still alive. After each write, trimOldLogs keeps only the seven most
 * recently modified entries.
 */
package app.log

import android.content.Context
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AdLogger {
    /**
     * The file name comes from this pattern, so every message logged on the same local day goes
     * into the same yyyy-MM-dd.txt file.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
    /**
     * The reference is weak so the singleton does not keep a Context alive. Once it is cleared,
     * log and the preference calls quietly do nothing.
     */
    var contextRef: WeakReference<Context?> = WeakReference(null)
    private val maxFiles = 7

    fun isLoggingEnabled(context: Context?): Boolean {
        context?.let { setContext(it) }
        val prefs = contextRef.get()?.getSharedPreferences("AdLogPrefs", Context.MODE_PRIVATE)
        return prefs?.getBoolean("loggingEnabled", false) ?: false
    }

    /**
     * The lock serializes writers on the shared instance, which matters because SimpleDateFormat
     * is not thread safe.
     */
    @Synchronized
    fun log(message: String) {
        val context = contextRef.get() ?: return
        if (!context.getSharedPreferences("AdLogPrefs", Context.MODE_PRIVATE).getBoolean("loggingEnabled", false)) return

        try {
            val cacheDir = File(context.cacheDir, "adlog")
            if (!cacheDir.exists()) cacheDir.mkdir()

            val logFile = File(cacheDir, "${dateFormat.format(Date())}.txt")

            // Append mode keeps the lines already written earlier that day.
            FileWriter(logFile, true).use { writer ->
                val timestamp = timeFormat.format(Date())
                writer.append("[$timestamp] $message").append('\n')
            }

            trimOldLogs(cacheDir)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun trimOldLogs(cacheDir: File) {
        val logFiles = cacheDir.listFiles()
        if (logFiles != null && logFiles.size > maxFiles) {
            // Entries are sorted oldest first by modification time. With 9 entries, take(2)
            // deletes the two oldest and 7 remain.
            logFiles.sortedBy { it.lastModified() }
                .take(logFiles.size - maxFiles)
                .forEach { it.delete() }
        }
    }

    fun setContext(context: Context) {
        contextRef = WeakReference(context)
    }

    fun setLoggingEnabled(context: Context?, enabled: Boolean) {
        context?.let { setContext(it) }
        val prefs = contextRef.get()?.getSharedPreferences("AdLogPrefs", Context.MODE_PRIVATE)
        prefs?.edit()?.putBoolean("loggingEnabled", enabled)?.apply()
    }

    companion object {
        @Volatile private var instance: AdLogger? = null

        fun getInstance(): AdLogger =
            instance ?: synchronized(this) {
                instance ?: AdLogger().also { instance = it }
            }
    }
}
