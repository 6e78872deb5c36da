package app.util;

import com.google.android.material.animation.AnimationUtils;

/**
 * Animation value mapping: interpolate(start, end, fromFraction, toFraction, fraction) is start
 * until fromFraction, end from toFraction, and moves linearly from one to the other between them.
 */
public abstract class InterpolatorUtils {

    /**
     * Example: interpolate(0, 100, 0.2, 0.6, 0.4) is 50, halfway through the 0.2-0.6 window.
     */
    public static float interpolate(float start, float end, float fromFraction, float toFraction, float fraction) {
        return AnimationUtils.lerp(start, end, fromFraction, toFraction, fraction);
    }
}
