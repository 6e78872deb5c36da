package app.util;

import android.content.Context;
import android.view.View;

import com.google.android.material.color.MaterialColors;

/**
 * Colours of the current theme by attribute, as Material resolves them; the forms with a fallback
 * give it when the theme lacks the attribute.
 */
public abstract class ColorUtils2 {

    /**
     * Resolves against the view's context; a theme without the attribute makes Material throw
     * rather than give a default.
     */
    public static int getColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    /**
     * Never throws for a missing attribute: fallback comes back instead.
     */
    public static int getColor(Context context, int attr, int fallback) {
        return MaterialColors.getColor(context, attr, fallback);
    }

    /**
     * Same call as getColor(view, attr); the other one-line names below hand on to it as well.
     */
    public static int resolveColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    public static int resolveColor(Context context, int attr, int fallback) {
        return MaterialColors.getColor(context, attr, fallback);
    }

    public static int getThemeColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    public static int getThemeColor(Context context, int attr, int fallback) {
        return MaterialColors.getColor(context, attr, fallback);
    }

    public static int getColorFromView(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    public static int resolveColorFromAttr(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }

    public static int resolveThemeColor(View view, int attr) {
        return MaterialColors.getColor(view, attr);
    }
}
