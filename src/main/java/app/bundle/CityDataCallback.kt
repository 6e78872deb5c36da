/*
 * Requests city metadata and checks the bundle zip URLs it lists. fetchUrl tags each request with
 * an id and enqueues it with this object as the callback, and onResponse picks the parse path from
 * that tag: "citydata-all-cities" reads a cities array, "citydata-single" reads one city. URLs are
 * screened by isValidOta and newVersionAvailable against MapOtaManager's blacklist, the downloaded
 * bundles and the current version. Each result reaches the listener through a post to the main
 * looper, with errors sent via onMetadataLoaded.
 */
package app.bundle

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.city.TransitHelper
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.net.URISyntaxException

/**
 * bundleId keys the blacklist lookup in isValidOta and the version check of the single-city path;
 * a null context makes both parse paths report an error.
 */
class CityDataCallback(val context: Context?, @JvmField val bundleId: String?, updateUrl: String, @JvmField val listener: DataLoadListener?) : Callback {
    val logTag = this::class.java.name

    /**
     * The id set as the request tag is what onResponse reads back to choose a branch; enqueue
     * returns at once, and the response arrives on an OkHttp thread.
     */
    fun fetchUrl(id: String, url: String) {
        val request =
            Request.Builder()
                    .url(url)
                    .header("User-Agent", TransitHelper.USER_AGENT)
                    .tag(id)
                    .build()

        OkHttpClient().newCall(request).enqueue(this)
    }

    /**
     * Returns true if ota is newer than current version
     */
    fun newVersionAvailable(name: String?, ota: String?): Boolean {
        // Rejects, in order, a URL with no parsable filename, a filename in the wrong version
        // format, the version blacklisted for name, and one already among the local bundles; only
        // then is the filename compared with the current version.
        SvgLog.log(logTag, "newVersionAvailable check")
        val remoteFilename = VersionParser.getRemoteFilename(ota)
        SvgLog.log(logTag, "remoteFilename [$remoteFilename]")

        if (remoteFilename == null) {
            SvgLog.logError(logTag, "remoteFilename was null, so can't update to it")
            return false
        }
        if (!VersionParser.isValidVersion(remoteFilename)) {
            SvgLog.logError(
                logTag,
                "remoteFilename [$remoteFilename] was wrong format - check major number"
            )
            return false
        }

        val manager = MapOtaManager.getInstance()
        if (remoteFilename == MapOtaManager.getBlacklistedVersion(context, name)) {
            SvgLog.logError(logTag, "remoteFilename [$remoteFilename] matches blacklisted version")
            return false
        }


        val localFileNames = MapOtaManager.getListOfOtaBundlesAvailable(context, name)
        for (localFilename in localFileNames) {
            SvgLog.log(logTag, "localFilename [$localFilename]")
            // This is a substring test, so any local name that contains the remote filename counts
            // as downloaded.
            if (localFilename.contains(remoteFilename)) {
                SvgLog.log(logTag, "newVersionAvailable remote file is already downloaded")
                return false
            }
        }
        SvgLog.log(
            logTag,
            "newVersionAvailable remote file is a new file, check version is newer than current"
        )

        var currentVersion:String?
        if (name == null) {
            currentVersion = MapOtaManager.getLastWorkingVersion(context)
            return VersionParser.isNewer(remoteFilename!!, currentVersion)
        } else {
            currentVersion = MapOtaManager.getLatestVersionInFolder(context, name)
            return VersionParser.isNewer(remoteFilename!!, currentVersion)
        }
    }

    /**
     * Runs the first three checks of newVersionAvailable, with the blacklist keyed by bundleId
     * instead of a passed name, and never looks at local files or versions.
     */
    fun isValidOta(ota: String?): Boolean {
        SvgLog.log(logTag, "isValidOta method")
        val remoteFilename = VersionParser.getRemoteFilename(ota)
        SvgLog.log(logTag, "isValidOta [$remoteFilename]")

        if (remoteFilename == null) {
            SvgLog.logError(logTag, "isValidOta was null, so can't update to it")
            return false
        }
        if (!VersionParser.isValidVersion(remoteFilename)) {
            SvgLog.logError(
                logTag,
                "isValidOta [$remoteFilename] was wrong format - check major number"
            )
            return false
        }

        val manager = MapOtaManager.getInstance()
        if (remoteFilename == MapOtaManager.getBlacklistedVersion(context, bundleId)) {
            SvgLog.logError(logTag, "isValidOta [$remoteFilename] was matches blacklisted version")
            return false
        }
        return true
    }

    override fun onFailure(call: Call, e: IOException) {
        SvgLog.logError(logTag, "http download failed [${e.message}]")
        notifyError(e.message)
    }

    /**
     * Errors go out as onMetadataLoaded with the message, on the main thread.
     */
    fun notifyError(msg: String?) {
        Handler(Looper.getMainLooper())
                .post({ listener?.onMetadataLoaded(msg) })
    }

    override fun onResponse(call: Call, response: okhttp3.Response) {
        if (response.isSuccessful) {
            val body = response.body

            if (body != null) {
                SvgLog.log(logTag, "response request id = $call")

                // Any tag other than the two ids below ends in the final else, which returns
                // without notifying the listener.
                val id = call.request().tag().toString()
                val utilsTag = AppUtils::class.java.name
                // string() reads the whole body into memory and can be called only once, so the
                // text is kept for both branches.
                val bodyText = body.string()

                if (id.equals("citydata-all-cities")) {
                    var citiesObj: JSONArray? = null
                    try {
                        SvgLog.log(logTag, "City Data response = $bodyText")
                        SvgLog.log(utilsTag, "city data = $bodyText")

                        // JSONObject throws on malformed text, which the catch below handles,
                        // while each missing level yields null through opt* and is rejected by the
                        // check that follows.
                        val rootObj = JSONObject(bodyText).optJSONObject("msptl_response")
                        val cityObj = rootObj?.optJSONObject("server_response")
                        citiesObj = cityObj?.optJSONArray("cities")

                        SvgLog.log(logTag, "city list = $citiesObj")
                    } catch (e: Exception) {
                        SvgLog.logError(logTag, "Invalid cityData response body [${e.message}]")
                        e.printStackTrace()
                        notifyError("Invalid cityData response body")
                        return
                    }

                    if (context == null || citiesObj == null || citiesObj.length() == 0) {
                        SvgLog.logError(logTag, "Invalid cityData. Unable to parse")
                        notifyError("Invalid citydata. Unable to parse")
                        return
                    }

                    try {
                        val list = mutableListOf<ApiResponse>()
                        for (i in 0 until citiesObj.length()) {
                            val cityObj = citiesObj.optJSONObject(i)
                            // Entries without im_assets are skipped; a non-object entry yields
                            // null here, and the exception it causes ends the whole list through
                            // the catch below.
                            if (cityObj.has("im_assets")) {
                                val name = cityObj.optString("name")
                                val label = cityObj.optString("label")
                                val assetsObj = cityObj.optJSONObject("im_assets")
                                val bundleURL = assetsObj.optString("zip")

                                val item = ApiResponse()
                                item.bundleId = name
                                // version carries the zip URL and body the full city object for
                                // the listener.
                                item.version = bundleURL
                                item.body = cityObj

                                // Invalid URLs are logged and left out; valid ones are added
                                // whether or not they are newer than the local copy.
                                if (isValidOta(bundleURL)) {
                                    newVersionAvailable(name, bundleURL)
                                    list.add(item)
                                } else {
                                    SvgLog.logError(logTag, "Skipping city [$name] because zip is ivalid [$bundleURL]")
                                }
                            }
                        }

                        // A copy of the list is handed to onClustersLoaded, posted to the main
                        // thread.
                        val realList = list

                        // switch to UI thread to notify listeners
                        Handler(Looper.getMainLooper())
                                .post({ listener?.onClustersLoaded(ArrayList(realList)) })

                    } catch (e: Exception) {
                        SvgLog.logError(logTag, "Invalid multi city data [${e.message}]")
                        e.printStackTrace()
                        notifyError("Invalid multi city data")
                    }
                    return

                } else if (id.equals("citydata-single")) {
                    var bundleURL: String? = null
                    try {
                        SvgLog.log(logTag, "City Data response = $bodyText")
                        SvgLog.log(utilsTag, "city data = $bodyText")

                        val rootObj = JSONObject(bodyText).optJSONObject("msptl_response")
                        // Uses the same envelope as the multi-city path, with a single city object
                        // under server_response.
                        val cityObj = rootObj?.optJSONObject("server_response")?.optJSONObject("city")
                        bundleURL = cityObj?.optJSONObject("im_assets")?.optString("zip")

                        SvgLog.log(logTag, "Bundle url = $bundleURL")
                    } catch (e: Exception) {
                        SvgLog.logError(logTag, "Invalid cityData response body [${e.message}]")
                        e.printStackTrace()
                        notifyError("Invalid cityData response body")
                        return
                    }
                    // A missing zip leaves bundleURL null, or empty through optString; both are
                    // reported as unparsable.
                    if (context == null || bundleURL == null || bundleURL.length == 0) {
                        SvgLog.logError(logTag, "Invalid cityData. Unable to parse")
                        notifyError("Invalid citydata. Unable to parse")
                        return
                    }
                    try {
                        // IMPORTANT - only allow update if remote file is newer version
                        if (newVersionAvailable(bundleId, bundleURL!!)) {
                            // A newer remote version is reported through onLocateResult with
                            // bundleId and the URL; any other result posts onLoadComplete.
                            Handler(Looper.getMainLooper())
                                    .post({ listener?.onLocateResult(bundleId, bundleURL) })
                            return
                        }

                        Handler(Looper.getMainLooper())
                                .post({ listener?.onLoadComplete() })

                    } catch (e: URISyntaxException) {
                        SvgLog.logError(logTag, "Invalid bundle url [${e.message}]")
                        e.printStackTrace()
                        notifyError("Invalid bundle url")
                    }
                    return
                } else {
                    return
                }
            }
        }

        // Didn't get a successful response
        SvgLog.logError(logTag, "onResponse id = ${call.request().tag()}, not successful: ${response.code}")
        // Reached for non-success codes and for a successful response with no body.
        notifyError(response.message)
    }
}
