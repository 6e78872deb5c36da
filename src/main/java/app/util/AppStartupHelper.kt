/*
 * Top-level helpers that keep string values in a private preferences file, wait on Play services
 * Tasks from coroutines, build a fixed walking-mode JSON descriptor, read install age and session
 * counts, read whole streams, start the in-app rating prompt and parse hex colors leniently.
 * awaitWithTimeout wraps awaitTaskResult in a time limit; awaitTaskResult answers at once for
 * finished tasks and otherwise suspends with a completion listener on the task. The "RatingPrefs"
 * file links two of them: showRatingPrompt stores the prompt time there, and getAppSessionCount
 * reads its counter from the same file.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.view.View
import app.consent2.AppComponents
import app.inappmessaging.RegistrationTask
import app.location.DirectExecutor2
import app.tasks2.TaskCompletionCallback
import app.subscription2.DispatchingListener
import com.google.android.gms.tasks.Task
import com.melvovio.analytics.AnalyticsManager
import helpers.ContinuationHelper
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringWriter
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import com.google.android.gms.tasks.OnCompleteListener

fun saveStringPref(context: Context, key: String?, value: String?) {
    context.getSharedPreferences("longbow", Context.MODE_PRIVATE)
        .edit()
        .putString(key, value)
        .apply()
}

/**
 * A missing key reads back as an empty string, not null. The file name must match the one in
 * saveStringPref for values to round-trip.
 */
fun getStringPref(context: Context, key: String?): String? {
    return context.getSharedPreferences("longbow", Context.MODE_PRIVATE)
        .getString(key, "")
}

suspend fun Task<*>.awaitWithTimeout(
    timeMillis: Long,
    onTimeout: (TimeoutCancellationException) -> Unit
): Any? {
    // Only a timeout is caught. It runs onTimeout and returns null, while task failures and
    // cancellation raised by awaitTaskResult reach the caller.
    return try {
        withTimeout(timeMillis) {
            // No cancel hook is passed, so a timeout ends the wait without any action on the Task
            // itself.
            this@awaitWithTimeout.awaitTaskResult(null)
        }
    } catch (e: TimeoutCancellationException) {
        onTimeout.invoke(e)
        return null
    }
}

suspend fun Task<*>.awaitTaskResult(onCancel: (() -> Unit)?): Any? {
    // This is the fast path for a finished task, which runs without suspending. It returns the
    // result, rethrows the task's exception, or throws CancellationException for a cancelled task.
    if (this.isComplete) {
        val exception = this.exception
        if (exception == null) {
            if (this.isCanceled) {
                throw CancellationException("Task $this was cancelled normally.")
            }
            return this.result
        } else {
            throw exception
        }
    }

    return suspendCancellableCoroutine { cont ->
        val executor = DirectExecutor2.INSTANCE

        val callback = TaskCompletionCallback(cont, 1)
        (this as Task<Any?>).addOnCompleteListener(executor, callback as OnCompleteListener<Any?>)

        // When given, onCancel is wrapped and registered to run if this wait is cancelled.
        onCancel?.let {
            cont.invokeOnCancellation(ContinuationHelper(it, 6))
        }
    }
}




/**
 * Builds a fixed descriptor for walking: a code, two names, four color fields, a circle icon shape
 * and a nested operator object.
 */
fun createWalkModeJson(): JSONObject {
    val walkingJson = JSONObject()
    try {
        walkingJson.put("code", "WALK")
        walkingJson.put("long_name", "Walking")
        walkingJson.put("short_name", "W")
        walkingJson.put("line_background_color", "#c0c0c0")
        walkingJson.put("label_background_color", "#c0c0c0")
        walkingJson.put("label_content_color", "#c0c0c0")
        walkingJson.put("line_content_color", "#c0c0c0")
        walkingJson.put("icon_shape", "CIRCLE")

        val walkOperator = JSONObject()
        walkOperator.put("code", "WALK")
        walkOperator.put("name", "Walk")

        walkingJson.put("operator", walkOperator)
    } catch (e: JSONException) {
        e.printStackTrace()
        // Return an empty object on failure
        return JSONObject()
    }
    return walkingJson
}

/**
 * Whole days since the app was first installed on this device; 0 when the install time can't be
 * read.
 */
fun getDaysSinceInstall(context: Context): Long {
    return try {
        // Integer division floors the value, so an install 47 hours ago (169,200,000 ms) gives 1
        // day.
        val installTime = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        (System.currentTimeMillis() - installTime) / 86400000L
    } catch (e: PackageManager.NameNotFoundException) {
        0L
    }
}

fun getAppSessionCount(context: Context): Long {
    // Uses the same file that showRatingPrompt writes to. The result is 0 until something stores
    // the counter.
    return context.getSharedPreferences("RatingPrefs", Context.MODE_PRIVATE)
        .getLong("appSessionCount", 0L)
}

@Throws(IOException::class)
fun InputStreamReader.readFully(): String {
    val writer = StringWriter()
    // Reads 8192 chars at a time until read returns -1. An empty stream yields "", and the reader
    // is not closed here.
    val chars = CharArray(8192)
    var read = read(chars)
    while (read >= 0) {
        writer.write(chars, 0, read)
        read = read(chars)
    }
    return writer.toString()
}


fun showRatingPrompt(activity: Activity) {
    val tag = "c"

    // Bail out if the activity is already destroyed
    if (activity.isDestroyed) {
        Logger2.error(tag, "activity is null, cannot show rating prompt")
        return
    }

    // Log Analytics Event
    AnalyticsManager.getInstance().logEvent("Rating_Prompt")
    Logger2.debug(tag, "show rating prompt")

    // Update SharedPreferences
    val prefs: SharedPreferences = activity.getSharedPreferences("RatingPrefs", Context.MODE_PRIVATE)
    val editor = prefs.edit()
    // The timestamp is saved before the review flow is requested. It therefore marks the attempt
    // even if the request later fails.
    val currentTime = System.currentTimeMillis()
    editor.putLong("lastRatingDateTime", currentTime)
    editor.apply()

    // Request the in-app review flow
    val context: Context = activity.applicationContext ?: activity
    val reviewManager = com.google.android.play.core.review.b_2(P1.b_2(context))

    val request = reviewManager.requestReviewFlow()

    // Completion of the request is handed to RegistrationTask, together with the manager and the
    // activity.
    request.addOnCompleteListener(RegistrationTask(0,reviewManager,activity))
}

/**
 * The receiver is the fallback value and is returned whenever parsing fails. For example,
 * Color.BLACK.toSafeColorInt("zz") gives Color.BLACK.
 */
fun Int.toSafeColorInt(color: String): Int = try {
    // Normalize hex string: trim whitespace, drop a leading '#'
    val trimmed = color.trim().removePrefix("#")

    val hexColor = when (trimmed.length) {
        in 1..5 -> trimmed.padStart(6, '0') // Pad shorter hex codes
        6, 8 -> trimmed          // Standard RGB or ARGB
        else -> throw IllegalArgumentException("Invalid color length: $trimmed")
    }

    // Non-hex characters make parseColor throw, and the catch turns that into the receiver.
    Color.parseColor("#$hexColor")
} catch (e: Exception) {
    Logger2.error("String.toSafeColorInt", "Failed to parse color '$color': ${e.message}")
    this
}
