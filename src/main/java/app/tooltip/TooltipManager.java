package app.tooltip;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import app.balloon.BalloonBuilder;
import app.shortcuts.RemoteMapCache;
import app.util.AppStartupHelperKt;

import com.skydoves.balloon.Balloon;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Remembers which tips the user has been shown, in the "tooltips" preferences that also hold the
 * tap counters the screens keep, and builds the balloons the tips appear in. The preferences stay
 * null until init is called with a context.
 */
public final class TooltipManager implements Callback {
    /**
     * Created on the first getInstance call.
     */
    public static TooltipManager instance;
    public SharedPreferences prefs;
    public Context context;
    public Object stepThruTimer;

    /**
     * As a download callback (kind 20): the official-map cache the file goes to and the screen
     * that asked for it.
     */
    public final int kind;
    public final Object target;
    public final boolean flag;
    public final Object owner;

    /**
     * The shared tip instance, kind 0 with no download targets.
     */
    public TooltipManager() {
        this(0, null, false, null);
    }

    public TooltipManager(int kind, Object target, boolean flag, Object owner) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.owner = owner;
    }

    /**
     * Kind 20: a downloaded map is copied into the cache under its URL's last path segment and
     * the cache told of the success; an error answer or a failed copy is reported as a failure.
     */
    @Override
    public void onResponse(Call call, Response response) {
        RemoteMapCache cache = (RemoteMapCache) target;
        FragmentActivity activity = (FragmentActivity) owner;
        String url = call.request().url().toString();
        // An error answer or a missing body is reported with its code, for example "HTTP 404". The
        // response is closed before returning.
        if (!response.isSuccessful() || response.body() == null) {
            RemoteMapCache.notifyFailed(cache, activity, url, "HTTP " + response.code());
            response.close();
            return;
        }
        try {
            // The file takes the URL's last path segment as its name, so ".../maps/city.zip" is
            // stored as "city.zip".
            RemoteMapCache.copyToCache(cache, activity, response.body().byteStream(), Uri.parse(url).getLastPathSegment());
            RemoteMapCache.notifySuccess(cache, activity, url);
        } catch (IOException e) {
            // getMessage may be null, and String.valueOf then gives "null".
            RemoteMapCache.notifyFailed(cache, activity, url, String.valueOf(e.getMessage()));
        } finally {
            // The response is closed whether the copy succeeded or failed.
            response.close();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A failed request is reported the same way as an error answer, with the exception message
        // as reason.
        RemoteMapCache.notifyFailed((RemoteMapCache) target, (FragmentActivity) owner, call.request().url().toString(), String.valueOf(e.getMessage()));
    }

    public static TooltipManager getInstance() {
        if (instance == null) {
            instance = new TooltipManager();
        }
        return instance;
    }

    public final void init(Context context) {
        // Only the first init takes effect. The application context is kept so no activity is
        // held.
        if (prefs == null) {
            this.context = context.getApplicationContext();
            prefs = this.context.getSharedPreferences("tooltips", Context.MODE_PRIVATE);
        }
    }

    /**
     * The number of times the app has been started; tips wait for the later sessions.
     */
    public final int getSessionCount() {
        // 0 before init, since there is no context yet.
        return context == null ? 0 : (int) AppStartupHelperKt.getAppSessionCount(context);
    }

    /** The tip balloon built last, which a tap on a shortcut takes away. */
    public com.skydoves.balloon.Balloon shown;

    public final void dismiss() {
        if (shown != null) {
            // Cleared so a second dismiss does nothing.
            shown.dismiss();
            shown = null;
        }
    }

    /** Reads the tip preferences again, once a context has been given. */
    public final void refresh() {
        if (context != null) {
            prefs = context.getSharedPreferences("tooltips", Context.MODE_PRIVATE);
        }
    }

    public final boolean isShown(int tooltipId) {
        // Before init every tip counts as not shown. The key is, for example, "tooltip_10".
        return prefs != null && prefs.getBoolean("tooltip_" + tooltipId, false);
    }

    public final void markShown(int tooltipId) {
        if (prefs != null) {
            // Before init nothing is stored. apply writes in the background.
            prefs.edit().putBoolean("tooltip_" + tooltipId, true).apply();
        }
    }

    /**
     * Remembers that the journey ends have been swapped, so the swap tip (10) is not offered
     * again.
     */
    public final void onSwapPressed() {
        if (prefs != null) {
            markShown(10);
        }
    }

    /**
     * Remembers that the user has switched back to the network map, so the switch-back tip (23)
     * is not offered again.
     */
    public final void switchToNetwork() {
        // Before init markShown stores nothing.
        markShown(23);
    }

    /**
     * Remembers that the map settings button has been tapped, so its tip is not offered again.
     */
    public final void markMapSettingsTapped() {
        if (prefs != null) {
            // This key is kept apart from the "tooltip_" ids.
            prefs.edit().putBoolean("map_settings_tapped", true).apply();
        }
    }

    /**
     * A balloon with the given text (or layout) and padding in dp that goes away with the owner's
     * lifecycle when the owner has one.
     */
    public static BalloonBuilder createBalloon(Object owner, Context context, int textResource, int padding) {
        return new BalloonBuilder(create(owner, context, textResource, padding));
    }

    public static Balloon.Builder create(Object owner, Context context, int textResource, int padding) {
        Balloon.Builder builder = new Balloon.Builder(context)
                .setPadding(padding);
        // A layout (the map's switch-back tip) is shown as it is; any other id is the tip's text.
        if ("layout".equals(context.getResources().getResourceTypeName(textResource))) {
            builder.setLayout(textResource);
        } else {
            builder.setTextResource(textResource);
        }
        // Without a lifecycle owner the balloon is not dismissed with any lifecycle.
        if (owner instanceof LifecycleOwner) {
            builder.setLifecycleOwner((LifecycleOwner) owner);
        }
        return builder;
    }
}
