package com.melvovio.isubway;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;
import app.bundle.BackgroundExecutor;
import app.network.HttpClientHolder;
import java.lang.reflect.Method;
import java.util.concurrent.Delayed;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The host's part: launches the app's launcher activity from its manifest entry and runs its loopers. */
public final class AppHost {
    /**
     * Only activities from launch are recorded here, so close accepts only those.
     */
    private static final java.util.Map<Activity, ActivityController<? extends Activity>> launched = new java.util.HashMap<>();

    private AppHost() {}

    /** The launcher activity the manifest names, created, started and resumed. */
    public static ActivityController<Activity> launch(Intent extra) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (extra != null) {
            // The launcher intent already has its own action; these flags let the extra's action
            // and data replace it.
            intent.fillIn(extra, Intent.FILL_IN_DATA | Intent.FILL_IN_ACTION);
            if (extra.getExtras() != null) intent.putExtras(extra.getExtras());
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) type, intent).setup();
        launched.put(controller.get(), controller);
        // The window is marked visible before settling, so the splash animation can run.
        showWindow(controller.get());
        settle(3000);
        return controller;
    }

    /** The activity the given one started last, brought to the front as the system does; null when none. */
    public static Activity launchStarted(Activity from) throws Exception {
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        // Null when nothing was started, or when the intent names no component.
        if (intent == null || intent.getComponent() == null) return null;
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        showWindow(activity);
        settle(3000);
        return activity;
    }

    /** The user leaves an activity this host launched: it pauses, stops and is destroyed, as the system does on back. */
    public static void close(Activity activity) throws InterruptedException {
        launched.remove(activity).pause().stop().destroy();
        settle(1000);
    }

    /**
     * Tells the window it is visible to the user, as the window manager does once an activity is
     * shown; Robolectric's window session leaves this out, so windows stay GONE and drawables (the
     * splash animation) never run.
     */
    public static void showWindow(Activity activity) throws Exception {
        showWindow(activity.getWindow());
    }

    /** The same for any window, such as a dialog's (a paywall shown over the activity). */
    public static void showWindow(Window window) throws Exception {
        // The decor's parent is the window's root; dispatchAppVisibility is not public, so it is
        // reached by reflection.
        Object root = window.getDecorView().getParent();
        Method dispatch = root.getClass().getDeclaredMethod("dispatchAppVisibility", boolean.class);
        dispatch.setAccessible(true);
        dispatch.invoke(root, true);
        View decor = window.getDecorView();
        keepScrollBarsStill(decor);
        // Run again after every layout, because views added later, such as list rows, would
        // otherwise still fade.
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> keepScrollBarsStill(decor));
    }

    /**
     * Robolectric's legacy graphics never ends a scrollbar fade (its Interpolator stand-in never
     * reports the end), so a list whose scrollbars wake up, as when a drawer opens, redraws without
     * end; the host turns the fade off on views that have scrollbars, so their redraws stop.
     */
    private static void keepScrollBarsStill(View view) {
        if (view.isVerticalScrollBarEnabled() || view.isHorizontalScrollBarEnabled()) view.setScrollbarFadingEnabled(false);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) keepScrollBarsStill(group.getChildAt(i));
        }
    }

    /** Lets the main looper and the app's background threads run for about this long (virtual ms). */
    public static void settle(long millis) throws InterruptedException {
        // Time advances in 100 ms steps, rounded up: 150 gives two steps, 200 ms; 0 gives none.
        // The short real sleep lets background threads run.
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        // A final pass runs whatever is due at the reached time.
        ShadowLooper.idleMainLooper();
    }

    /** Lets the app run as in settle until the condition holds, for at most 30 seconds of real time. */
    public static void settleUntil(BooleanSupplier condition) throws InterruptedException {
        // The bound is real time, not looper time; if the condition never holds, this returns
        // without error.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) settle(100);
    }

    /**
     * Runs the main looper until it, the app's background pool and its HTTP calls have had
     * nothing to do for a second of the looper's time.
     */
    public static void idle() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BackgroundExecutor.executor;
        // Ten quiet rounds in a row (about a second of looper time) count as idle; after 300
        // rounds it gives up without error.
        for (int quiet = 0, i = 0; quiet < 10 && i < 300; i++) {
            settle(100);
            Thread.sleep(20);
            boolean busy = pool.getActiveCount() > 0
                    || pool.getQueue().stream().anyMatch(task -> ((Delayed) task).getDelay(TimeUnit.MILLISECONDS) <= 0)
                    || HttpClientHolder.client.dispatcher().runningCallsCount() > 0
                    || !Shadows.shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Gives the device a connection with internet, so the app launched on this context takes its online paths. */
    public static void online(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The capabilities are set on whatever network is currently active.
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    /** The first shown text view under root whose text is the given one, or null. */
    public static TextView find(View root, String text) {
        // Hidden subtrees are skipped, so text in a hidden view never matches; the search is depth
        // first.
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row of the list that shows the text. */
    public static void tapRow(View list, String text) throws Exception {
        View view = find(list, text);
        while (view.getParent() != list) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** One line a visible view: class, id name and text. */
    public static String describe(View root) {
        StringBuilder out = new StringBuilder();
        describe(root, 0, out);
        return out.toString();
    }

    private static void describe(View view, int depth, StringBuilder out) {
        if (!view.isShown()) return;
        out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry fall back to their number.
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView && Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            out.append(" page ").append(Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL().baseUrl)
                    .append(" (").append(Shadows.shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.length()).append(" chars)");
        }
        // Sizes are included, so a view laid out at 0x0 shows up in the dump.
        out.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), depth + 1, out);
        }
    }
}
