/*
 * Builds a place-search URL from environment values and string resources, then sends it
 * asynchronously through the shared OkHttp client wrapped by Firebase Performance, with
 * responseCallback receiving the response. The companion functions take a client and pass outcomes
 * to its listener pair: a failure goes to the fragment on its activity's UI thread, while a
 * success is parsed into Place objects and posted to the view model's results. Both functions do
 * nothing visible while listener is null, so it must be set before an outcome arrives for the
 * outcome to be seen.
 */
package app.search

import android.content.Context
import app.map2.EnvironmentHolder
import app.directions.Place
import app.logging.Logger2
import app.network.HttpClientHolder
import app.tooltip.DispatchAdapter
import app.util.DisplayUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import androidx.fragment.app.Fragment

class PlaceSearchClient {
    /**
     * The first element gets failure notices and the second gets parsed results; while this is
     * null, outcomes are dropped after logging.
     */
    @JvmField
    var listener: Pair<SearchFragment, SearchViewModel>? = null

    // shared adapter that receives the search responses
    val responseCallback = DispatchAdapter(this, 21)

    /**
     * The query string is built in a fixed order: the base URL, cid, rid taken from osm_angle,
     * extra params and city, then the osm_search template with its {place} token replaced. For
     * example, "cafe & bar" becomes "cafe+%26+bar". The method returns at once, and the response
     * comes later through responseCallback.
     */
    fun fetchPlaces(context: Context, place: String) {
        val angle = context.getString(R.string.osm_angle)
        var searchUrl = EnvironmentHolder.getBaseUrl(context) +
                "?cid=" + EnvironmentHolder.getCid(context) +
                "&rid=" + angle +
                EnvironmentHolder.extraParams +
                "&city=" + EnvironmentHolder.getCity(context)
        // The logged URL does not include the search template, which is appended on the next line.
        Logger2.d("CommsHelper", "url = $searchUrl")
        searchUrl += context.getString(R.string.osm_search)
        // The place text is URL-encoded, so spaces, "&" and "#" stay inside the parameter.
        searchUrl = searchUrl.replace("{place}", java.net.URLEncoder.encode(place, "UTF-8"))
        Logger2.d("b", "search $searchUrl")
        val request = Request.Builder()
        request.url(searchUrl)
        request.tag("osm_search_requests")
        request.header("User-Agent", DisplayUtils.getUserAgent(context))
        FirebasePerfOkHttpClient.enqueue(
            HttpClientHolder.client.newCall(request.build()),
            responseCallback
        )
    }

    companion object {
        const val DEFAULT_LIMIT: Int = 0

        @JvmStatic
        fun notifyFailed(client: PlaceSearchClient, responseMessage: String?) {
            Logger2.d("b", "notifyFailed [$responseMessage]")
            if (client.listener != null) {
                Logger2.d("x", "search Request Failed with message [$responseMessage]")
                val listenerFragment = client.listener!!.first as Fragment
                val fragment = listenerFragment as SearchFragment
                // If the fragment is detached, activity is null and no SearchAction runs.
                fragment.activity?.runOnUiThread(SearchAction(fragment, 3))
            }
        }

        @JvmStatic
        fun notifySuccess(client: PlaceSearchClient, results: JSONArray) {
            if (client.listener != null) {
                Logger2.d("b", "notifySuccess [${results.toString()}]")
                val listenerInstance = client.listener!!.second
                val vm = listenerInstance as SearchViewModel
                Logger2.d("x", "place search success ]")
                val places = ArrayList<Place>()
                // An empty array still posts an empty list, so observers see the results cleared.
                if (results.length() > 0) {
                    val length = results.length()
                    for (i in 0 until length) {
                        val item: JSONObject = results.optJSONObject(i)
                        places.add(Place(item))
                    }
                }
                // postValue is used instead of setValue, which lets this run off the main thread.
                vm.getResults().postValue(places)
            }
        }
    }
}
