/*
 * Posts debug notifications about interstitial ads when a stored flag allows it. A single shared
 * instance is created lazily through getInstance. initPrefs loads the enabled flag from the
 * DebugNotifierPrefs preferences only the first time it runs, and notifyInterstitial calls it
 * before sending a notification stamped with the current time. sendNotification sets up the
 * channel on each call and posts only when the notification permission is granted.
 */
package app.ads2

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import java.util.Random

/**
 * The ad-debug notifier: when turned on in the debug menu, posts a notification on the
 * "ad_debug_channel" for each interstitial request and show.
 */
class InterstitialAdManager {

  companion object {
    @JvmField
    var instance: InterstitialAdManager? = null

    @JvmStatic
    fun getInstance(): InterstitialAdManager {
      // The first call creates the shared instance and stores it in instance; later calls return
      // that same object.
      return instance ?: InterstitialAdManager().also { instance = it }
    }
  }

  fun initPrefs(context: Context?) {
    if (context == null) return
    try {
      // Preferences are read only while prefs is null, so later changes to isEnabled are not
      // picked up by this instance. A failure is logged and leaves enabled unchanged.
      if (prefs == null) {
        prefs = context.getSharedPreferences("DebugNotifierPrefs", Context.MODE_PRIVATE)
        enabled = prefs!!.getBoolean("isEnabled", false)
      }
    } catch (e: Exception) {
      AdLog.error("DebugNotifier", "Error initializing SharedPreferences: ${e.message}")
    }
  }

  var prefs: SharedPreferences? = null;
  @JvmField
  var enabled = false

  fun notifyInterstitial(context: FragmentActivity){
    initPrefs(context)
    if (!enabled) return
    // The body shows the local time as HH:mm:ss, for example "Time: 14:05:09".
    sendNotification(context, "Interstitial Request", "Time: ${java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss"))}")
  }
  fun sendNotification(activity: FragmentActivity, title : String, text: String) {
    if (!enabled) return
    AdLog.debug("DebugNotifier","Notifier is enabled.")
    val CHANNEL_ID = "ad_debug_channel"
    // The channel is created on every call before posting, so it exists the first time a
    // notification is sent.
    if (enabled) {
      val name = "Ad Debug"
      val descriptionText = "This channel is only visible if you have toggled it on in the debug menu"
      val importance = android.app.NotificationManager.IMPORTANCE_HIGH
      val channel = android.app.NotificationChannel(CHANNEL_ID, name, importance).apply {
        description = descriptionText
      }
      val notificationManager = activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
      notificationManager.createNotificationChannel(channel)
    }

    val builder = NotificationCompat.Builder(activity, CHANNEL_ID)
      .setSmallIcon(android.R.drawable.ic_menu_info_details)
      .setContentTitle(title)
      .setContentText(text)
      .setPriority(NotificationCompat.PRIORITY_MAX)
    val notificationManager = NotificationManagerCompat.from(activity)
    // Without the POST_NOTIFICATIONS permission, the attempt is logged and nothing is posted.
    if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
      AdLog.debug("DebugNotifier", "NOTIFICATION PERMISSION DENIED. WILL NOT SEND")
      return
    }
    // A random id between 0 and 999999 means each notification usually appears separately; when
    // two ids collide, the newer notification replaces the older one.
    notificationManager.notify(Random().nextInt(1000000), builder.build())
  }
}
