package app.departures

import android.content.Context
import app.consent2.AppComponents
import app.map2.EnvironmentHolder
import app.network.HttpClientHolder
import app.route.BoardType
import app.subscription2.Logger2
import app.util.DisplayUtils
import com.melvovio.isubway.R
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * One departures request to the departures server. The JSON answer, an object holding
 * "fboard_events", goes to [listener]; a failed request or an unreadable answer is reported to it
 * as a failure.
 */
class RailDataRequest : Callback {
    /**
     * While this is null, every outcome is dropped, but the request is still sent.
     */
    var listener: AppComponents? = null

    /**
     * Live departures of a station cluster.
     */
    fun load(context: Context, clusterId: String?) {
        // A null cluster id puts an empty string in place of "{id}", so the path has no id in it.
        val url = EnvironmentHolder.buildCityUrl(context, context.getString(R.string.departures_host)) +
                context.getString(R.string.departures_path).replace("{id}", clusterId ?: "")
        send(context, url, "departures_request")
    }

    /**
     * The departures or arrivals board of a rail station, by its station code.
     */
    fun loadBoard(context: Context, railCode: String, boardType: BoardType) {
        // The board type goes into "{type}" as the constant's name in lower case.
        val url = EnvironmentHolder.buildCityUrl(context, context.getString(R.string.rail_board_host)) +
                context.getString(R.string.rail_board_path).replace("{crs}", railCode)
                    .replace("{type}", boardType.name.lowercase())
        send(context, url, "rail_board_request")
    }

    /** Requests url; the answer goes to [listener]. */
    fun send(context: Context, url: String, tag: String) {
        Logger2.debug("l", "departures url = $url")
        // The tag marks the call as departures or rail board traffic on the shared client.
        val request = Request.Builder().url(url).tag(tag)
            .header("User-Agent", DisplayUtils.getUserAgent(context)).build()
        // enqueue returns at once. OkHttp calls onFailure or onResponse on its own worker thread,
        // so listeners must move UI work to the main thread themselves.
        HttpClientHolder.client.newCall(request).enqueue(this)
    }

    /**
     * No response arrived, so the exception's message is passed on, which may be null.
     */
    override fun onFailure(call: Call, e: IOException) {
        listener?.onRoutingFailed(e.message)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response on every path, including both early returns.
        response.use {
            val body = it.body
            // A non-2xx status or a missing body is reported with the HTTP status message.
            if (!it.isSuccessful || body == null) {
                listener?.onRoutingFailed(it.message)
                return
            }
            val json = try {
                // The body can be read only once. A read error, or text that is not a JSON object,
                // ends up in the catch.
                JSONObject(body.string())
            } catch (e: Exception) {
                listener?.onRoutingFailed(e.message)
                return
            }
            // The listener gets success only after parsing, and gets one outcome per response.
            listener?.onRoutingSuccess(json)
        }
    }
}
