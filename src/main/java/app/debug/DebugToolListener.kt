/*
 * A second tap handler for the debug screen, built the same way: actionId picks one branch of
 * onClick. A branch either flips one of DebugFragment's expanded flags and rebuilds through
 * buildDebugItems, or runs a tool. The tools clear stored city, tooltip and map data, probe or
 * toggle server settings, send fake push notifications and a popup, send a ping request, toggle
 * debug flags, and mail recent log lines. Shared state goes through singletons such as
 * NotificationChannelManager, PushManager and EnvironmentHolder and through named shared
 * preferences. Async results land in callback objects that hold the fragment.
 */
package app.debug

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import androidx.core.content.edit
import androidx.core.net.toUri
import androidx.lifecycle.MutableLiveData
import app.service.TaskCallback
import app.bundle.DispatchTask
import app.bundle.MapOtaManager
import app.bundle.SvgLog
import app.city.TransitHelper
import app.cities.clearHomeCity
import app.journey2.AppLogger
import app.map2.EnvironmentSwitcher.Environment
import app.map2.EnvironmentHolder
import app.map2.EnvironmentSwitcher
import app.logging.Logger2
import app.network.HttpClientHolder
import app.push.PushManager
import app.push.PushRegistrar
import app.config.RemoteConfig
import app.startup.AppStartupHelper
import app.subscription.NotificationChannelManager
import app.tasks.MapLoadRunnable
import util.StringUtils
import app.tooltip.TooltipManager
import app.util.DisplayUtils
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.R
import com.melvovio.isubway.advertising.AdManager
import okhttp3.Request
import java.io.File

/**
 * The actionId numbering here is separate from DebugMenuListener's, so the same number runs
 * different actions in the two classes.
 */
class DebugToolListener(
    val fragment: DebugFragment,
    val actionId: Int
) : View.OnClickListener {
    /**
     * Ids 0 to 28 have their own branches; any other id falls to the else branch, which mails the
     * last log lines.
     */
    override fun onClick(v: View) {
        val f = fragment
        when (actionId) {
            0 -> {
                f.activity
                // Ads are removed through AdManager's static call, and then the list is rebuilt to
                // show the new state.
                AdManager.removeAds()

                f.buildDebugItems()
            }
            1 -> {
                // Clears the home city and also removes home_city_decided from
                // pinned_cities_prefs. Id 7 below does only the first step.
                clearHomeCity(f.requireContext())
                val prefs = f.requireContext().getSharedPreferences("pinned_cities_prefs", Context.MODE_PRIVATE)
                prefs.edit { remove("home_city_decided") }
            }
            2 -> {
                f.remoteConfigExpanded = !f.remoteConfigExpanded
                f.buildDebugItems()
            }
            3 -> {
                // whenReady runs DispatchTask once remote config is ready, and the task receives
                // the fragment and the number 21.
                RemoteConfig.getInstance().whenReady(DispatchTask(f, 21))
            }
            4 -> {
                // Run the request once against staging, then restore the previous environment
                val previous = EnvironmentHolder.environment
                EnvironmentHolder.environment = Environment.STG
                // Both !! assertions throw if the fragment is not attached. The environment is
                // restored as soon as requestUpdate returns, so any work that call leaves running
                // reads the restored value.
                val requestClient = EnvironmentSwitcher(f.context!!)
                val activity = f.activity
                val mapViewModel = f.mapViewModel
                requestClient.requestUpdate(activity!!, mapViewModel)
                EnvironmentHolder.environment = previous
                f.buildDebugItems()
            }
            5 -> {
                f.analyticsExpanded = !f.analyticsExpanded
                f.buildDebugItems()
            }
            6 -> {
                val analyticsManager = AnalyticsManager.getInstance()
                // Logs whatever event name the fragment currently holds in analyticsEventName.
                analyticsManager.logEvent(f.analyticsEventName)
            }
            7 -> {
                clearHomeCity(f.requireContext())
            }
            8 -> {
                f.tooltipsExpanded = !f.tooltipsExpanded
                f.buildDebugItems()
            }
            9 -> {
                val manager = TooltipManager.getInstance()
                Logger2.log("t", "resetAll")
                // Clearing TooltipManager's prefs drops every stored tooltip entry before the
                // rebuild.
                manager.prefs.edit { clear() }
                f.buildDebugItems()
            }
            10 -> {
                f.notificationsExpanded = !f.notificationsExpanded
                f.buildDebugItems()
            }
            11 -> {
                val channelManager = NotificationChannelManager.getInstance()
                val activity = f.requireActivity()
                Logger2.log(NotificationChannelManager.TAG, "toggleTestMode")
                val pushManager = channelManager.service.pushManager as PushManager
                AppLogger.log("T4.c", "updateUserTestStatus")
                val prefs = activity.getSharedPreferences("firebasecounters", Context.MODE_PRIVATE)
                val editor = prefs.edit()
                val testEnabled: Boolean
                // The flag is stored as the strings t or f, and a missing flag reads as f.
                // Example: if f or nothing is stored, it writes t and testEnabled becomes true; if
                // t is stored, it writes f and testEnabled becomes false. Any value other than f,
                // ignoring case, counts as on.
                if (prefs.getString("notification_test_enabled", "f")!!.equals("f", ignoreCase = true)) {
                    editor.putString("notification_test_enabled", "t")
                    testEnabled = true
                } else {
                    editor.putString("notification_test_enabled", "f")
                    testEnabled = false
                }
                // The new flag is applied before the token is fetched, so it is already in prefs
                // when PushRegistrar runs.
                editor.apply()
                // PushRegistrar receives the new flag, the push manager and the activity, and
                // handles the token once it arrives.
                PushManager.fetchToken(PushRegistrar(testEnabled, pushManager, activity))
                f.buildDebugItems()
            }
            12 -> {
                val manager = NotificationChannelManager.getInstance()
                val callback = ShareTokenCallback(f)
                Logger2.log(NotificationChannelManager.TAG, "getToken")
                val pushManager = PushManager.getInstance()
                // The token goes to a TaskCallback that wraps ShareTokenCallback along with the
                // number 1.
                PushManager.fetchToken(TaskCallback(callback, 1))
            }
            13 -> {
                // Wipe downloaded map data and reload the map shipped with the app
                val transitHelper = TransitHelper.getInstance()
                val activity = f.requireActivity()
                SvgLog.log("P5.c", "resetToBundledMap")
                MapOtaManager.getInstance()
                val tag = MapOtaManager.TAG
                SvgLog.log(tag, "clearAllData")
                val otaDir = activity.getDir("ota", Context.MODE_PRIVATE)
                val mapDir = activity.getDir("map", Context.MODE_PRIVATE)
                // Files directly inside the map dir are deleted, one level deep, with each
                // deletion logged.
                for (name in mapDir.list()!!) {
                    File(mapDir, name).delete()
                    SvgLog.log(tag, "deleted file " + name + " in " + mapDir.name)
                }
                for (name in otaDir.list()!!) {
                    val file = File(otaDir, name)
                    // Subfolders of ota are emptied through getOtaFolder and then removed.
                    // File.delete fails on a non-empty folder, which is why the children are
                    // deleted first.
                    if (file.isDirectory) {
                        SvgLog.log(tag, StringUtils.concat("found folder ", name, " in ").append(otaDir.name).toString())
                        SvgLog.log(tag, "clearAllData")
                        val folder = MapOtaManager.getOtaFolder(activity, name)
                        folder.list()
                        for (child in folder.list()!!) {
                            File(folder, child).delete()
                            SvgLog.log(tag, "deleted file " + child + " in " + folder.name)
                        }
                        file.delete()
                        SvgLog.log(tag, "deleted folder " + name + " in " + otaDir.name)
                    } else {
                        file.delete()
                        SvgLog.log(tag, "deleted file " + name + " in " + otaDir.name)
                    }
                }
                // With the files gone, the installed map record is set to null. The bundled map
                // then loads on a new thread through MapLoadRunnable.
                MapOtaManager.setInstalledMap(activity, null, null)
                SvgLog.log("P5.c", "loadBundledMap")
                Thread(MapLoadRunnable(activity, 8)).start()
            }
            14 -> {
                val channelManager = NotificationChannelManager.getInstance()
                val activity = f.activity
                Logger2.log(NotificationChannelManager.TAG, "fakeSimpleNotification")
                val registrar = channelManager.service
                val pushManager = PushManager.getInstance()
                // The service builds the fake message from a type string. SIMPLE takes no route,
                // so null is passed.
                val notification = registrar.createFakeMessage(activity, "SIMPLE", null)
                PushManager.showNotification(activity, notification)
            }
            15 -> {
                val manager = NotificationChannelManager.getInstance()
                val activity = f.activity
                Logger2.log(NotificationChannelManager.TAG, "fakeUrlNotification")
                val registrar = manager.service
                val pushManager = PushManager.getInstance()
                // Same as id 14, but the message type is URL.
                val notification = registrar.createFakeMessage(activity, "URL", null)
                PushManager.showNotification(activity, notification)
            }
            16 -> {
                val manager = NotificationChannelManager.getInstance()
                val activity = f.requireActivity()
                Logger2.log(NotificationChannelManager.TAG, "fakeDeepLinkNotification")
                val route = activity.getString(R.string.scheme) + "://" + activity.getString(R.string.host) + "/" + activity.getString(R.string.routes)
                val registrar = manager.service
                val pushManager = PushManager.getInstance()
                val notification = registrar.createFakeMessage(activity, "DEEPLINK", route)
                PushManager.showNotification(activity, notification)
            }
            17 -> {
                val manager = NotificationChannelManager.getInstance()
                val activity = f.requireActivity()
                Logger2.log(NotificationChannelManager.TAG, "fakeDeepLinkNotification")
                // Same as id 16, but the route ends in map; the log text is the same as in id 16.
                val route = activity.getString(R.string.scheme) + "://" + activity.getString(R.string.host) + "/" + "map"
                val registrar = manager.service
                val pushManager = PushManager.getInstance()
                val notification = registrar.createFakeMessage(activity, "DEEPLINK", route)
                PushManager.showNotification(activity, notification)
            }
            18 -> {
                val manager = NotificationChannelManager.getInstance()
                val activity = f.activity
                Logger2.log(NotificationChannelManager.TAG, "fakePopup")
                val registrar = manager.service
                val intent = Intent()
                // Instead of posting a notification, this branch packs the fake message as extras
                // under intentRemoteMessage. It then dispatches the intent and shows the popup, in
                // that order.
                intent.action = "intentRemoteMessage"
                val pushManager = PushManager.getInstance()
                val notification = registrar.createFakeMessage(activity, "SIMPLE", null)
                intent.putExtra("intentRemoteMessage", PushManager.createExtras(notification))
                registrar.dispatchIntent(activity, intent)
                registrar.showPopup(activity)
            }
            19 -> {
                val prefs = f.requireContext().getSharedPreferences("FIAMoverrides", Context.MODE_PRIVATE)
                // Ids 19 and 20 are a pair. Id 20 removes the debug key instead of storing false,
                // so readers fall back to their default.
                prefs.edit { putBoolean("debug", true) }
            }
            20 -> {
                val prefs = f.requireContext().getSharedPreferences("FIAMoverrides", Context.MODE_PRIVATE)
                prefs.edit { remove("debug") }
            }
            21 -> {
                f.otaDataExpanded = !f.otaDataExpanded
                f.buildDebugItems()
            }
            22 -> {
                val requestClient = EnvironmentSwitcher(f.context!!)
                val activity = f.activity
                val mapViewModel = f.mapViewModel
                // Same request as id 4, but made in the current environment without switching.
                requestClient.requestUpdate(activity!!, mapViewModel)
            }
            23 -> {
                // Flips the debug overlay LiveData. The cast to Boolean throws if the value is
                // null.
                val current = f.mapViewModel.getDebugOverlay().value as Boolean
                f.mapViewModel.getDebugOverlay().value = !current
            }
            24 -> {
                AppStartupHelper.run(f.activity)
            }
            25 -> {
                com.bumptech.glide.d.Z(f.activity)
            }
            26 -> {
                val client = HttpClientHolder.getClient()
                val environment = EnvironmentHolder.environment
                val baseUrl = f.requireContext()
                val resource = baseUrl.getString(R.string.api_ping_me_suffix)
                // The URL is built from the fragment's context and the api_ping_me_suffix string,
                // and the request carries the user agent header and the tag debug_request.
                val url = EnvironmentHolder.buildMelvoVioUrl(baseUrl, resource)
                val builder = Request.Builder()
                    .url(url)
                builder.header("User-Agent", DisplayUtils.getUserAgent(f.context))
                builder.tag("debug_request")
                val request = builder.build()
                // enqueue is asynchronous and passes f.lock to OkHttp, so the toast below appears
                // when the call is queued, not when the response arrives.
                FirebasePerfOkHttpClient.enqueue(
                    client.newCall(request),
                    f.lock
                )
                Logger2.log("Debug PingMe", "sent")
                Toast.makeText(
                    f.requireActivity(),
                    "ping me sent", Toast.LENGTH_LONG
                ).show()
            }
            27 -> {
                val environment2 = EnvironmentHolder

                // If extraParams equals the empty string, it becomes &debug=t. Any other value,
                // including one set elsewhere, is replaced with the empty string.
                if (environment2.extraParams == "") {
                    environment2.extraParams = "&debug=t"
                    Toast.makeText(
                        f.requireActivity(),
                        "debugRID added",
                        Toast.LENGTH_LONG
                    ).show()
                    Logger2.log("debugRID", "added")
                } else {
                    environment2.extraParams = ""
                    Toast.makeText(
                        f.requireActivity(),
                        "debugRID removed",
                        Toast.LENGTH_LONG
                    ).show()
                    Logger2.log("debugRID", "removed")
                }
            }
            28 -> {
                val routeViewModel = f.transitViewModel
                // resultLive is created holding false only when it is missing. It is then set to
                // true, so every tap leaves it true.
                if (routeViewModel.resultLive == null) {
                    routeViewModel.resultLive = MutableLiveData(false)
                }
                routeViewModel.resultLive!!.value = true

                f.buildDebugItems()
            }
            else -> {
                val context = f.requireContext()
                // ACTION_SENDTO with a mailto: URI limits the chooser to email apps. The body
                // holds the newest lines from JS_LOG_BUFFER.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.putExtra(Intent.EXTRA_SUBJECT, "Last 100 Logs")
                intent.data = "mailto:".toUri()
                val sb = StringBuilder()
                val buffer = SvgLog.JS_LOG_BUFFER
                // The start index is max(size - 100, 0). With 250 entries it takes indices 150 to
                // 249; with 40 it takes all 40. Each entry is followed by a newline.
                for (entry in buffer.subList(Math.max(buffer.size - 100, 0), buffer.size)) {
                    sb.append(entry)
                    sb.append("\n")
                }
                intent.putExtra(Intent.EXTRA_TEXT, sb.toString())
                // startActivity runs only when some app can handle the intent, so a tap does
                // nothing if no mail app is installed.
                if (intent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(intent)
                }

            }
        }
    }
}
