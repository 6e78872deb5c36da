package app.advisories

import android.os.Handler
import android.os.Looper
import app.consent2.StatusResultHandler
import app.subscription.DispatchTask
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * One station status request. Its [callback] reads the JSON answer and hands it, or the failure,
 * to [resultHandler] on the main thread.
 */
class StationStatusRequest {
    var resultHandler: StatusResultHandler? = null

    /** The result handler, as the dispatch task names it. */
    val components: StatusResultHandler?
        get() = resultHandler

    val callback: Callback = object : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // A null exception message becomes an empty reason, so the handler always gets a
            // string.
            notifyFailed(e.message ?: "")
        }

        override fun onResponse(call: Call, response: Response) {
            // use closes the response and its body on every path, the early return included.
            response.use {
                val body = it.body
                // A non-2xx status or a missing body counts as a failure, reported with the HTTP
                // status message.
                if (!it.isSuccessful || body == null) {
                    notifyFailed(it.message)
                    return
                }
                try {
                    notifySuccess(JSONObject(body.string()))
                } catch (e: Exception) {
                    notifyFailed(e.message ?: "")
                }
            }
        }
    }

    fun notifyFailed(reason: String) {
        // OkHttp calls back on its own thread; posting to the main looper moves the handler call
        // onto the main thread.
        Handler(Looper.getMainLooper()).post(DispatchTask(4, reason, this))
    }

    fun notifySuccess(response: JSONObject) {
        Handler(Looper.getMainLooper()).post(DispatchTask(5, response, this))
    }

    companion object {
        /** Hands a failure to [client]'s result handler, as the reply callbacks call it. */
        @JvmStatic
        fun notifyFailed(client: StationStatusRequest, reason: String?) {
            client.notifyFailed(reason ?: "")
        }
    }
}
