package app.city

import android.content.Context
import app.bundle.DataLoadListener
import app.bundle.MapRequestListener
import app.bundle.MapStateListener

// TransitHelper's static members, as the Kotlin callers call them on TransitHelper.getInstance().

fun TransitHelper.getActiveCity(context: Context?): String? = TransitHelper.getActiveCity(context)

fun TransitHelper.checkForUpdate(context: Context, requestId: String, url: String, listener: DataLoadListener) =
    TransitHelper.checkForUpdate(context, requestId, url, listener)

fun TransitHelper.downloadUpdate(context: Context, cityName: String?, url: String?, listener: MapStateListener) =
    TransitHelper.downloadUpdate(context, cityName, url, listener)

fun TransitHelper.loadBundle(context: Context, cityName: String?, listener: MapRequestListener) =
    TransitHelper.loadBundle(context, cityName, listener)

fun TransitHelper.getLatestVersionInFolder(context: Context, cityName: String?): String? =
    TransitHelper.getLatestVersionInFolder(context, cityName)
