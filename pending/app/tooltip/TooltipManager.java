package app.tooltip;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.LifecycleOwner;

import app.util.AppStartupHelperKt;

import com.skydoves.balloon.Balloon;

/**
 * Remembers which tips the user has been shown, in the "tooltips" preferences that also hold the
 * tap counters the screens keep, and builds the balloons the tips appear in. The preferences stay
 * null until init is called with a context.
 */
public final class TooltipManager {
    public static TooltipManager instance;
    public SharedPreferences prefs;
    /** The same preferences, under the names other screens read them by. */
    public SharedPreferences preferences;
    public SharedPreferences sharedPreferences;
    public Context context;
    public Object stepThruTimer;

    public static TooltipManager getInstance() {
        if (instance == null) {
            instance = new TooltipManager();
        }
        return instance;
    }

    public final void init(Context context) {
        if (prefs == null) {
            this.context = context.getApplicationContext();
            prefs = this.context.getSharedPreferences("tooltips", Context.MODE_PRIVATE);
            preferences = prefs;
            sharedPreferences = prefs;
        }
    }

    /**
     * The number of times the app has been started; tips wait for the later sessions.
     */
    /**
     * Readies the tips for a screen that may show one shortly: the journey result and search
     * screens call this before their delayed tip checks.
     */
    public final void showIfNeeded(Context context) {
        init(context);
    }

    public final void showTooltip(Context context) {
        init(context);
    }

    public final int getSessionCount() {
        return context == null ? 0 : (int) AppStartupHelperKt.getAppSessionCount(context);
    }

    public final void attach(Context context) {
        init(context);
    }

    public final int getLaunchCount() {
        return getSessionCount();
    }

    public final boolean isTooltipShown(int tooltipId) {
        return isShown(tooltipId);
    }

    public final void setTooltipShown(int tooltipId) {
        markShown(tooltipId);
    }

    public final boolean isShown(int tooltipId) {
        return prefs != null && prefs.getBoolean("tooltip_" + tooltipId, false);
    }

    public final void markShown(int tooltipId) {
        if (prefs != null) {
            prefs.edit().putBoolean("tooltip_" + tooltipId, true).apply();
        }
    }

    /**
     * Remembers that the map settings button has been tapped, so its tip is not offered again.
     */
    public final void markMapSettingsTapped() {
        if (prefs != null) {
            prefs.edit().putBoolean("map_settings_tapped", true).apply();
        }
    }

    /**
     * A balloon with the given text and padding in dp that goes away with the owner's lifecycle
     * when the owner has one.
     */
    public static Balloon.Builder createBalloonBuilder(Object owner, Context context, int textResource, int padding) {
        return createBalloon(owner, context, textResource, padding);
    }

    public static Balloon.Builder createBalloon(Object owner, Context context, int textResource, int padding) {
        Balloon.Builder builder = new Balloon.Builder(context)
                .setTextResource(textResource)
                .setPadding(padding);
        if (owner instanceof LifecycleOwner) {
            builder.setLifecycleOwner((LifecycleOwner) owner);
        }
        return builder;
    }
}
