package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.Window
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Display and device helpers shared by every screen: dp to pixels, layout direction, dark mode,
 * status and navigation bar styling, connectivity, version, device id and user agent, 12-hour
 * times, and the small bitmaps drawn for bus stops.
 */
object DisplayUtils {
    /**
     * Pixels per dp. Taken from the system until init is given a context of the app.
     */
    private var density: Float = Resources.getSystem().displayMetrics.density

    /**
     * Whether Espresso is on the classpath; found once by HomeActivity and kept here.
     */
    @JvmField
    var espressoDetected: AtomicBoolean? = null

    @JvmStatic
    fun init(context: Context) {
        density = context.resources.displayMetrics.density
    }

    @JvmStatic
    fun dpToPx(dp: Float): Float = dp * density

    @JvmStatic
    fun isRtl(): Boolean =
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    @JvmStatic
    fun isDarkMode(context: Context?): Boolean {
        if (context == null) return false
        return context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
            Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * A tablet is a screen whose smallest width is at least 600 dp; anything narrower is the
     * compact layout.
     */
    @JvmStatic
    fun isTablet(context: Context): Boolean =
        context.resources.configuration.smallestScreenWidthDp >= 600

    /**
     * True when the active network can reach the internet.
     */
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    @JvmStatic
    fun getVersionName(context: Context?): String {
        if (context == null) return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @JvmStatic
    fun getVersionCode(context: Context?): Long {
        if (context == null) return 0L
        return try {
            PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
        } catch (e: Exception) {
            0L
        }
    }

    /**
     * "package/versionName (Android release; model)", sent with every request to the app's
     * servers.
     */
    @JvmStatic
    fun getUserAgent(context: Context?): String {
        val name = context?.packageName ?: ""
        return name + "/" + getVersionName(context) + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")"
    }

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * Status bar for a light background: dark icons.
     */
    @JvmStatic
    fun setLightStatusBar(window: Window?) {
        if (window == null) return
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true
    }

    /**
     * Status bar for a dark background: light icons.
     */
    @JvmStatic
    fun setDarkStatusBar(window: Window?) {
        if (window == null) return
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = false
    }

    /**
     * Status bar icons to match the current theme: light icons in dark mode, dark ones otherwise.
     */
    @JvmStatic
    fun applyStatusBarStyle(window: Window?) {
        if (window == null) return
        if (isDarkMode(window.context)) setDarkStatusBar(window) else setLightStatusBar(window)
    }

    /**
     * Navigation bar icons to match the current theme.
     */
    @JvmStatic
    fun applyNavigationBarStyle(window: Window?) {
        if (window == null) return
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars =
            !isDarkMode(window.context)
    }

    /**
     * The splash screen is dark whatever the theme, so its bars get light icons.
     */
    @JvmStatic
    fun applySplashWindowStyle(window: Window?) {
        if (window == null) return
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = false
        controller.isAppearanceLightNavigationBars = false
    }

    /**
     * Lets the content show through the status bar.
     */
    @JvmStatic
    fun setStatusBarTransparent(window: Window?) {
        if (window == null) return
        window.statusBarColor = Color.TRANSPARENT
    }

    @JvmStatic
    fun hideStatusBar(window: Window?) {
        if (window == null) return
        WindowCompat.getInsetsController(window, window.decorView).hide(WindowInsetsCompat.Type.statusBars())
    }

    @JvmStatic
    fun hideNavigationBar(window: Window?) {
        if (window == null) return
        WindowCompat.getInsetsController(window, window.decorView).hide(WindowInsetsCompat.Type.navigationBars())
    }

    /**
     * One colour channel (0-255) for dark mode: darkened by a fifth, so bright line colours do
     * not glare on a dark background.
     */
    @JvmStatic
    fun adjustChannel(channel: Int): Int = Math.round(channel * 0.8f)

    /**
     * The drawable turned by degrees about its centre, as a new bitmap drawable.
     */
    @JvmStatic
    fun rotateDrawable(resources: Resources, drawable: Drawable?, degrees: Int): Drawable? {
        if (drawable == null) return null
        val source = toBitmap(drawable, 0)
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        val rotated = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        return BitmapDrawable(resources, rotated)
    }

    /**
     * A 24-hour "HH:mm" time as "h:mm a" (e.g. "13:05" gives "1:05 PM"); a string that is not
     * such a time comes back unchanged.
     */
    @JvmStatic
    fun toTwelveHour(time: String): String {
        return try {
            val parsed = SimpleDateFormat("HH:mm", Locale.US).parse(time.trim()) ?: return time
            SimpleDateFormat("h:mm a", Locale.getDefault()).format(parsed)
        } catch (e: ParseException) {
            time
        }
    }

    @JvmStatic
    fun vibrate(context: Context?, durationMs: Int, amplitude: Int) {
        val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator? ?: return
        if (!vibrator.hasVibrator()) return
        vibrator.vibrate(VibrationEffect.createOneShot(durationMs.toLong(), amplitude))
    }

    /**
     * Opens the app's store page, in the store app when there is one, else in the browser.
     */
    @JvmStatic
    fun openRatePage(context: Context?) {
        if (context == null) return
        val packageName = context.packageName
        val flags = if (context is Activity) 0 else Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(flags)
            )
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    .addFlags(flags)
            )
        }
    }

    /**
     * Opens the store's subscription management for this app.
     */
    @JvmStatic
    fun openSubscriptionScreen(activity: Activity?) {
        if (activity == null) return
        val uri = Uri.parse("https://play.google.com/store/account/subscriptions?package=" + activity.packageName)
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * The drawable drawn at its intrinsic size, with padding pixels on every side.
     */
    @JvmStatic
    fun toBitmap(drawable: Drawable?, padding: Int): Bitmap {
        val width = Math.max(drawable?.intrinsicWidth ?: 1, 1)
        val height = Math.max(drawable?.intrinsicHeight ?: 1, 1)
        val bitmap = Bitmap.createBitmap(width + 2 * padding, height + 2 * padding, Bitmap.Config.ARGB_8888)
        if (drawable != null) {
            val canvas = Canvas(bitmap)
            drawable.setBounds(padding, padding, padding + width, padding + height)
            drawable.draw(canvas)
        }
        return bitmap
    }

    /**
     * A rounded badge filled with colour and holding text, sizeDp high; a live badge is drawn
     * in bold.
     */
    @JvmStatic
    fun createBadgeBitmap(context: Context?, text: String, sizeDp: Int, color: Int, live: Boolean): Bitmap {
        return drawLabel(text, sizeDp, color, if (live) Typeface.DEFAULT_BOLD else Typeface.DEFAULT, null)
    }

    /**
     * A bus stop marker: a rounded label in colour with the stop code, preceded by the stop's
     * icon when iconData holds a base64 image.
     */
    @JvmStatic
    fun createStopIcon(context: Context?, text: String, sizeDp: Int, color: Int, iconData: String?): Bitmap {
        var icon: Bitmap? = null
        if (!iconData.isNullOrEmpty()) {
            try {
                val bytes = Base64.decode(iconData, Base64.DEFAULT)
                icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        return drawLabel(text, sizeDp, color, Typeface.DEFAULT_BOLD, icon)
    }

    private fun drawLabel(text: String, sizeDp: Int, color: Int, typeface: Typeface, icon: Bitmap?): Bitmap {
        val height = Math.max(dpToPx(sizeDp.toFloat()), 1f)
        val padding = height / 4f
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.typeface = typeface
        textPaint.textSize = height / 2f
        // Dark text on light fills, white text on dark ones.
        textPaint.color = if (ColorUtils.calculateLuminance(color) > 0.5) Color.BLACK else Color.WHITE
        val iconSize = if (icon != null) height - 2 * padding else 0f
        val iconGap = if (icon != null) padding / 2f else 0f
        val width = Math.max(textPaint.measureText(text) + iconSize + iconGap + 2 * padding, height)
        val bitmap = Bitmap.createBitmap(Math.ceil(width.toDouble()).toInt(), Math.ceil(height.toDouble()).toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val fill = Paint(Paint.ANTI_ALIAS_FLAG)
        fill.color = color
        canvas.drawRoundRect(RectF(0f, 0f, width, height), height / 4f, height / 4f, fill)
        val border = Paint(Paint.ANTI_ALIAS_FLAG)
        border.style = Paint.Style.STROKE
        border.strokeWidth = dpToPx(1f)
        border.color = Color.GRAY
        canvas.drawRoundRect(RectF(0f, 0f, width, height), height / 4f, height / 4f, border)
        if (icon != null) {
            canvas.drawBitmap(icon, null, RectF(padding, padding, padding + iconSize, padding + iconSize), null)
        }
        val baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, padding + iconSize + iconGap, baseline, textPaint)
        return bitmap
    }
}
