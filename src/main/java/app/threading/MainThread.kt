package app.threading

import android.os.Handler
import android.os.Looper

/**
 * Posting to the main thread.
 */
object MainThread {
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun handler(): Handler = mainHandler
}
