package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.Window;

import androidx.core.content.pm.PackageInfoCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.action.TransitNetwork;
import app.consent2.RouteViewModel;
import app.directions.ClusterPair;
import app.directions.Poi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Display and device helpers shared by every screen: dp to pixels, layout direction, dark mode,
 * status and navigation bar styling, connectivity, version, device id and user agent, 12-hour
 * times, and the small bitmaps drawn for bus stops. Several callers know a helper under another
 * name; those names hand on to the one that does the work.
 */
public abstract class DisplayUtils {

    /**
     * Pixels per dp: the system's until init is given a context of the app.
     */
    private static float density = Resources.getSystem().getDisplayMetrics().density;

    /**
     * Whether Espresso is on the classpath; found once by the home screen and kept here.
     */
    public static AtomicBoolean espressoDetected;

    /**
     * Until this runs, dpToPx uses the system resources' density. Example: at density 2.625, 16 dp
     * becomes 42 px.
     */
    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Not rounded: callers that need whole pixels round for themselves. For example, 1 dp at
     * density 2.625 is 2.625 px.
     */
    public static float dpToPx(float dp) {
        return dp * density;
    }

    public static float dp(float dp) {
        return dpToPx(dp);
    }

    public static float toPixels(float dp) {
        return dpToPx(dp);
    }

    public static float dpToPxFloat(float dp) {
        return dpToPx(dp);
    }

    public static float sizeToPx(float dp) {
        return dpToPx(dp);
    }

    public static float scaledDp(float dp) {
        return dpToPx(dp);
    }

    public static float scaledPadding(float dp) {
        return dpToPx(dp);
    }

    /**
     * Follows the default locale, not a view's resolved direction, so it changes when the default
     * locale is set again.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRightToLeft() {
        return isRtl();
    }

    /**
     * In a right-to-left layout the floating buttons sit on the left.
     */
    public static boolean isLayoutOnLeft() {
        return isRtl();
    }

    /**
     * A null context counts as light mode.
     */
    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean isNightMode(Context context) {
        return isDarkMode(context);
    }

    /**
     * Dark mode has its own set of icons.
     */
    public static boolean useAlternateIcons(Context context) {
        return isDarkMode(context);
    }

    /**
     * A light theme takes dark status bar icons.
     */
    public static boolean shouldUseLightStatusBar(Context context) {
        return !isDarkMode(context);
    }

    /**
     * A tablet is a screen whose smallest width is at least 600 dp.
     */
    public static boolean isTablet(Context context) {
        // The bound is inclusive: a smallest width of exactly 600 dp is a tablet.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTablet() {
        // Reads the system resources, so a configuration that the app's context overrides is not
        // seen here.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The compact layout is that of screens narrower than a tablet's.
     */
    public static boolean isCompactLayout(Context context) {
        return !isTablet(context);
    }

    /**
     * True when the active network can reach the internet.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // The internet capability says the network should reach the internet; it is not a check
        // that it does, which is NET_CAPABILITY_VALIDATED.
        NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A missing package record or version name gives "", never null.
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the package record can't be read.
        return info != null ? PackageInfoCompat.getLongVersionCode(info) : 0L;
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) {
            return null;
        }
        // Any failure, not just a missing package, becomes null, so the version getters fall back
        // to their defaults.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * "package/versionName (Android release; model)", sent with every request to the app's
     * servers.
     */
    public static String getUserAgent(Context context) {
        String name = context != null ? context.getPackageName() : "";
        // Version "2.1" on release "13" gives "<package>/2.1 (Android 13; <model>)". A null
        // context leaves package and version empty: "/ (Android 13; <model>)".
        return name + "/" + getVersionName(context) + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static String userAgent(Context context) {
        return getUserAgent(context);
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // Unlike most helpers here, this one does not accept a null context; a null id becomes "".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    private static WindowInsetsControllerCompat controller(Window window) {
        return WindowCompat.getInsetsController(window, window.getDecorView());
    }

    /**
     * Status bar for a light background: dark icons.
     */
    public static void setLightStatusBar(Window window) {
        if (window != null) {
            controller(window).setAppearanceLightStatusBars(true);
        }
    }

    /**
     * Status bar for a dark background: light icons.
     */
    public static void setDarkStatusBar(Window window) {
        if (window != null) {
            controller(window).setAppearanceLightStatusBars(false);
        }
    }

    public static void applyLightStatusBar(Window window) {
        setLightStatusBar(window);
    }

    public static void applyDayWindowStyle(Window window) {
        setLightStatusBar(window);
    }

    public static void applyDefaultStatusBar(Window window) {
        setLightStatusBar(window);
    }

    public static void applyDarkStatusBar(Window window) {
        setDarkStatusBar(window);
    }

    public static void applyNightWindowStyle(Window window) {
        setDarkStatusBar(window);
    }

    public static void applyExpandedStatusBar(Window window) {
        setDarkStatusBar(window);
    }

    /**
     * Status bar icons to match the current theme: light icons in dark mode, dark ones otherwise.
     */
    public static void applyStatusBarStyle(Window window) {
        if (window == null) {
            return;
        }
        if (isDarkMode(window.getContext())) {
            setDarkStatusBar(window);
        } else {
            setLightStatusBar(window);
        }
    }

    public static void setupSystemBars(Activity activity) {
        applyStatusBarStyle(activity.getWindow());
    }

    public static void configureActivity(Activity activity) {
        applyStatusBarStyle(activity.getWindow());
    }

    /**
     * Navigation bar icons to match the current theme.
     */
    public static void applyNavigationBarStyle(Window window) {
        if (window != null) {
            // Light navigation bar appearance, meaning dark icons, in every theme but dark mode.
            controller(window).setAppearanceLightNavigationBars(!isDarkMode(window.getContext()));
        }
    }

    /**
     * The splash screen is dark whatever the theme, so its bars get light icons.
     */
    public static void applySplashWindowStyle(Window window) {
        if (window != null) {
            WindowInsetsControllerCompat controller = controller(window);
            controller.setAppearanceLightStatusBars(false);
            controller.setAppearanceLightNavigationBars(false);
        }
    }

    /**
     * Lets the content show through the status bar.
     */
    public static void setStatusBarTransparent(Window window) {
        if (window != null) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void applyWindowFlags(Window window) {
        setStatusBarTransparent(window);
    }

    public static void configureWindow(Window window) {
        setStatusBarTransparent(window);
    }

    public static void setupWindow(Window window) {
        setStatusBarTransparent(window);
    }

    public static void hideStatusBar(Window window) {
        if (window != null) {
            controller(window).hide(WindowInsetsCompat.Type.statusBars());
        }
    }

    public static void hideNavigationBar(Window window) {
        if (window != null) {
            controller(window).hide(WindowInsetsCompat.Type.navigationBars());
        }
    }

    /**
     * One colour channel (0-255) for dark mode: darkened by a fifth, so bright line colours do not
     * glare on a dark background.
     */
    public static int adjustChannel(int channel) {
        // Rounded to nearest: 200 gives 160, 255 gives 204 and 1 gives 1. Any input from 0 to 255
        // stays in that range.
        return Math.round(channel * 0.8f);
    }

    public static int darken(int channel) {
        return adjustChannel(channel);
    }

    /**
     * The drawable turned by degrees about its centre, as a new bitmap drawable.
     */
    public static Drawable rotateDrawable(Resources resources, Drawable drawable, int degrees) {
        if (drawable == null) {
            return null;
        }
        // Drawn without padding; a drawable with no intrinsic size becomes a 1×1 bitmap.
        Bitmap source = toBitmap(drawable, 0);
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap sizes the result to the turned bounds: 90 degrees makes a 100×50 bitmap
        // 50×100, and 45 degrees enlarges it. The true argument filters the sampling.
        return new BitmapDrawable(resources, Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    public static Drawable rotate(Resources resources, Drawable drawable, int degrees) {
        return rotateDrawable(resources, drawable, degrees);
    }

    /**
     * A 24-hour "HH:mm" time as "h:mm a" (e.g. "13:05" gives "1:05 PM"); a string that is not
     * such a time comes back unchanged.
     */
    public static String toTwelveHour(String time) {
        if (time == null) {
            return null;
        }
        try {
            // Formatters are made per call because SimpleDateFormat is not thread-safe. Parsing is
            // lenient and reads only the start of the string, so "25:00" gives "1:00 AM" and
            // "13:05 extra" gives "1:05 PM".
            Date parsed = new SimpleDateFormat("HH:mm", Locale.US).parse(time.trim());
            // Both formatters use the default time zone, so the hour is not shifted; the AM/PM
            // marker follows the default locale.
            return parsed != null ? new SimpleDateFormat("h:mm a", Locale.getDefault()).format(parsed) : time;
        } catch (ParseException e) {
            return time;
        }
    }

    public static String toDisplayTime(String time) {
        return toTwelveHour(time);
    }

    public static String convertFrom24hTo12h(String time) {
        return toTwelveHour(time);
    }

    public static String to12HourFormat(String time) {
        return toTwelveHour(time);
    }

    public static void vibrate(Context context, int durationMs, int amplitude) {
        // Does nothing without a context or a vibrator. createOneShot throws for a duration of
        // zero or less, or for an amplitude outside 1-255 other than DEFAULT_AMPLITUDE.
        Vibrator vibrator = context != null ? (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE) : null;
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(durationMs, amplitude));
        }
    }

    /**
     * Opens the app's store page, in the store app when there is one, else in the browser.
     */
    public static void openRatePage(Context context) {
        if (context == null) {
            return;
        }
        String packageName = context.getPackageName();
        // Starting an activity from a context that is not an activity needs a new task.
        int flags = context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(flags));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(flags));
        }
    }

    /**
     * Opens the store's subscription management for this app.
     */
    public static void openSubscriptionScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        Uri uri = Uri.parse("https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName());
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // With no app for the link, the stack trace is logged and nothing opens.
            e.printStackTrace();
        }
    }

    /**
     * The drawable drawn at its intrinsic size, with padding pixels on every side.
     */
    public static Bitmap toBitmap(Drawable drawable, int padding) {
        // Intrinsic size is -1 for drawables without one, such as a plain colour, so it is clamped
        // to 1. Example: a 24×24 drawable with padding 4 gives a 32×32 bitmap.
        int width = Math.max(drawable != null ? drawable.getIntrinsicWidth() : 1, 1);
        int height = Math.max(drawable != null ? drawable.getIntrinsicHeight() : 1, 1);
        Bitmap bitmap = Bitmap.createBitmap(width + 2 * padding, height + 2 * padding, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            drawable.setBounds(padding, padding, padding + width, padding + height);
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    /**
     * A rounded badge filled with colour and holding text, sizeDp high; a live badge is drawn in
     * bold.
     */
    public static Bitmap createBadgeBitmap(Context context, String text, int sizeDp, int color, boolean live) {
        return drawLabel(text, sizeDp, color, live ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT, null);
    }

    /**
     * A bus stop marker: a rounded label in colour with the stop code, preceded by the stop's icon
     * when iconData holds a base64 image.
     */
    public static Bitmap createStopIcon(Context context, String text, int sizeDp, int color, String iconData) {
        Bitmap icon = null;
        if (iconData != null && !iconData.isEmpty()) {
            try {
                // Bad base64 throws IllegalArgumentException, which is caught; bytes that aren't
                // an image make decodeByteArray return null. Either way the label is drawn without
                // an icon.
                byte[] bytes = Base64.decode(iconData, Base64.DEFAULT);
                icon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return drawLabel(text, sizeDp, color, Typeface.DEFAULT_BOLD, icon);
    }

    private static Bitmap drawLabel(String text, int sizeDp, int color, Typeface typeface, Bitmap icon) {
        // Example: sizeDp 20 at density 2 gives height 40, padding 10, text size 20, an icon 20 px
        // square and a 5 px gap after it.
        float height = Math.max(dpToPx(sizeDp), 1f);
        float padding = height / 4f;
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(height / 2f);
        // Dark text on light fills, white text on dark ones.
        textPaint.setColor(ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE);
        float iconSize = icon != null ? height - 2 * padding : 0f;
        float iconGap = icon != null ? padding / 2f : 0f;
        // Never narrower than it is high, so a one-character code still gets at least a square
        // badge.
        float width = Math.max(textPaint.measureText(text) + iconSize + iconGap + 2 * padding, height);
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(width), (int) Math.ceil(height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        RectF bounds = new RectF(0f, 0f, width, height);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(color);
        // The corner radius is a quarter of the height, 10 px in the example above.
        canvas.drawRoundRect(bounds, height / 4f, height / 4f, fill);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the bounds, so half of it falls outside the bitmap and is cut
        // off.
        border.setStrokeWidth(dpToPx(1f));
        border.setColor(Color.GRAY);
        canvas.drawRoundRect(bounds, height / 4f, height / 4f, border);
        if (icon != null) {
            canvas.drawBitmap(icon, null, new RectF(padding, padding, padding + iconSize, padding + iconSize), null);
        }
        // Ascent is negative, so this places the midpoint between ascent and descent on the middle
        // of the badge.
        float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, padding + iconSize + iconGap, baseline, textPaint);
        return bitmap;
    }
    /**
     * The endpoint a saved id stands for: a station of the loaded network, else (withPois) a point
     * of interest under its nearest station; null while no network is loaded or when neither
     * matches.
     */
    public static ClusterPair findClusterPair(RouteViewModel viewModel, String id, boolean withPois) {
        // Null until the network data has been loaded.
        TransitNetwork network = viewModel.getClusterData().getValue();
        if (network == null || id == null) {
            return null;
        }
        // A station id wins over a point of interest with the same id.
        if (network.findCluster(id) != null) {
            return new ClusterPair(id);
        }
        Poi poi = withPois ? viewModel.getPoiStore().getPoiForId(id) : null;
        return poi == null ? null : new ClusterPair(poi.getNearestCluster(), poi, null);
    }

    public static ClusterPair clusterPairFor(RouteViewModel viewModel, String id, boolean withPois) {
        return findClusterPair(viewModel, id, withPois);
    }
}
