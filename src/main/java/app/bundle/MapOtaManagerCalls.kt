package app.bundle

import android.content.Context
import java.io.InputStream
import org.json.JSONObject

// MapOtaManager's static members, as the update check and the bundle download call them on the
// manager instance.

internal fun MapOtaManager.getBlacklistedVersion(context: Context?, cityName: String?): String? =
    MapOtaManager.getBlacklistedVersion(context, cityName)

internal fun MapOtaManager.getListOfOtaBundlesAvailable(context: Context?, cityName: String?): Array<String> =
    MapOtaManager.getListOfOtaBundlesAvailable(context, cityName)

internal fun MapOtaManager.getLastWorkingVersion(context: Context?): String? =
    MapOtaManager.getLastWorkingVersion(context)

internal fun MapOtaManager.getLatestVersionInFolder(context: Context?, cityName: String?): String? =
    MapOtaManager.getLatestVersionInFolder(context, cityName)

internal fun MapOtaManager.copyFileToStorage(context: Context, inputStream: InputStream, cityName: String?, fileName: String) =
    MapOtaManager.copyFileToStorage(context, inputStream, cityName, fileName)

internal fun MapOtaManager.saveAvailableVersion(context: Context, version: String?) =
    MapOtaManager.saveAvailableVersion(context, version)

// One city of the city list reply: its OTA name, bundle url and listing.

internal var ApiResponse.name: String?
    get() = bundleId
    set(value) {
        bundleId = value
    }

internal var ApiResponse.zip: String?
    get() = version
    set(value) {
        version = value
    }

internal var ApiResponse.json: JSONObject?
    get() = body
    set(value) {
        body = value
    }
