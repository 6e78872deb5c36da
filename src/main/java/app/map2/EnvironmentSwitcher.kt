/*
 * Starts a map update check. It builds a version URL, runs CheckUpdateRunnable on an UpdateThread,
 * and fetches city data through a CityDataCallback that has this switcher as its listener. The
 * listener methods then log the outcome, clear the shared view model's navigating flag, or pass a
 * located city to TransitHelper. checkForUpdate must run before onMetadataLoaded or
 * onLoadComplete, because those read the model it stores. The nested Environment enum reports the
 * selection held in EnvironmentHolder.
 */
package app.map2

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.bundle.CityDataCallback
import app.bundle.DataLoadListener
import app.bundle.SvgLog
import app.city.TransitHelper
import app.service.TaskCallback
import com.melvovio.analytics.AnalyticsManager
import logging.Logger2
import threads.UpdateThread
import updates.CheckUpdateRunnable
import app.consent2.MapViewModel
import app.map2.EnvironmentSwitcher.Environment

/**
 * Checks for map data updates and reports the outcome to the shared view model.
 */
class EnvironmentSwitcher(private val context: Context) : DataLoadListener {

    val tag: String = EnvironmentSwitcher::class.java.name
    /**
     * Set by checkForUpdate. Reaching onMetadataLoaded or onLoadComplete before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var model: MapViewModel

    fun checkForUpdate(context: FragmentActivity, sharedViewModel: MapViewModel) {
        this.model = sharedViewModel
        // The map_version resource becomes the rid in a URL built by EnvironmentHolder's shared
        // builder, so it also reflects the current environment and extraParams.
        val url = EnvironmentHolder.buildMelvoVioUrl(context, context.getString(R.string.map_version))
        Logger2.debug(tag, "Checking for map update at $url")
        val updateRunnable = CheckUpdateRunnable(context, 1)

        val upThread = UpdateThread(updateRunnable)
        upThread.start()
        TransitHelper.getInstance()
        val city = TransitHelper.getActiveCity(
            context
        )
        TransitHelper.getInstance()
        SvgLog.debug("P5.c", "checkForUpdate")
        val cityDataCallback =
            CityDataCallback(context, city, url, this)
        // The callback gets this switcher as its listener, so its results arrive through the
        // DataLoadListener overrides below.
        cityDataCallback.fetchUrl("citydata-single", url)


    }

    /**
     * The remote update check started from the home screen; the same as [checkForUpdate].
     */
    fun requestUpdate(context: FragmentActivity, sharedViewModel: MapViewModel) {
        checkForUpdate(context, sharedViewModel)
    }

    /**
     * The argument is logged as the failure reason, and navigating is set to false.
     */
    override fun onMetadataLoaded(cityVersion: String) {
        val message = "map Update Failed reason $cityVersion"
        Logger2.error(tag, message)
        model.getNavigating().value =
            false
    }

    override fun onClustersLoaded(response: ArrayList<*>) {
        Logger2.debug(tag, "mapInformationDownloaded")
    }

    /**
     * Means there is no new version. Navigating is cleared, and an OTA_Check analytics event is
     * logged with has_new_version false.
     */
    override fun onLoadComplete() {
        Logger2.debug(tag, "map Update Skipped")
        model.getNavigating().value =
            false
        val bundle = Bundle()
        bundle.putBoolean("has_new_version", false)
        AnalyticsManager.getInstance().logEvent("OTA_Check", bundle)
    }

    /**
     * Passes the codes to TransitHelper.checkForUpdate, with a TaskCallback built over this
     * switcher.
     */
    override fun onLocateResult(leafCode: String?, countryCode: String) {
        TransitHelper.getInstance()
        val callback = TaskCallback(this, 27)
        TransitHelper.checkForUpdate(context, leafCode, countryCode, callback)
    }

    enum class Environment {
        /**
         * Staging server.
         */
        STG,

        /**
         * Production server.
         */
        PRD;

        /**
         * getInstance reads EnvironmentHolder.environment on every call, so it follows
         * setEnvironment instead of keeping a copy of its own.
         */
        companion object {
            /**
             * The environment in use now.
             */
            @JvmStatic
            fun getInstance(): Environment = EnvironmentHolder.environment
        }
    }
}
