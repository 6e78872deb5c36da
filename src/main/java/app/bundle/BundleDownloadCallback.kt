/*
 * Handles the HTTP response for a zipped map bundle. On success, MapOtaManager copies the body
 * stream to storage under bundleName, records the filename taken from the URL path as the
 * available version, and the listener's onReady is posted. Failures, non-success codes, null
 * bodies and exceptions all end in notifyError.
 */
package app.bundle

import android.content.Context
import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Callback
import java.io.IOException

class BundleDownloadCallback(val context: Context, val bundleName: String?, @JvmField val listener: MapStateListener?) : Callback {

    /**
     * Posts to the main looper so listener callbacks run on the UI thread, not on OkHttp's
     * callback thread; a null listener makes the post do nothing.
     */
    fun notifyError(msg: String?) {
        Handler(Looper.getMainLooper())
            .post({ listener?.onError(msg) })
    }

    override fun onFailure(call: Call, e: IOException) {
        SvgLog.logError(javaClass.simpleName, "http download failed [${e.message}]")
        notifyError(e.message)
    }

    override fun onResponse(call: Call, response: okhttp3.Response) {
        if (response.isSuccessful) {
            val body = response.body
            if (body != null) {
                SvgLog.log(javaClass.simpleName, "Zip Bundle Response Received")
                try {
                    val inputStream = body.byteStream()
                    // A null filename makes !! throw, and the outer catch reports that as an
                    // error.
                    val filename = VersionParser.getRemoteFilename(call.request().url.encodedPath)!!
                    val manager = MapOtaManager.getInstance()

                    SvgLog.log(MapOtaManager.TAG, "saveUpdateFile [$filename]")
                    // A failed copy or version save is logged and reported to the listener as an
                    // error instead of UPDATED.
                    try {
                        MapOtaManager.copyFileToStorage(context, inputStream, bundleName, filename!!)
                        MapOtaManager.saveAvailableVersion(context, filename!!)
                    } catch (e: IOException) {
                        SvgLog.logError(
                            MapOtaManager.TAG,
                            "Exception thrown saving file from remote server"
                        )
                        e.printStackTrace()
                        notifyError("Exception saving bundle [${e.message}]")
                        return
                    }

                    // UPDATED is posted only when the copy and version save above completed
                    // without an IOException.
                    Handler(Looper.getMainLooper())
                        .post({ listener?.onReady() })
                    // These returns keep the success and error paths from reaching the
                    // not-successful report below.
                    return

                } catch (e: Exception) {
                    SvgLog.logError(
                        javaClass.simpleName,
                        "Exception saving bundle [${e.message}]"
                    )
                    e.printStackTrace()
                    notifyError("Exception saving bundle [${e.message}]")
                }
                return
            }
        }

        // Didn't get a successful response
        SvgLog.logError(
            javaClass.simpleName,
            "onResponse id = ${call.request().tag()}, not successful: ${response.code}"
        )
        // Also reached for a successful response whose body is null; the message is the HTTP
        // reason phrase.
        notifyError(response.message)
    }
}
