/*
 * Static one-line wrappers over window-insets animation control and ActivityManager exit history.
 * Each forwards its arguments and fixes the remaining parameters to constants.
 */
package app.ads;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.os.CancellationSignal;
import android.view.WindowInsetsAnimation;
import android.view.WindowInsetsAnimationControlListener;
import android.view.WindowInsetsAnimationController;
import android.view.WindowInsetsController;

import java.util.List;

/**
 * Static wrappers around window insets and activity manager APIs.
 */
public abstract class InsetsApiHelper {

    /**
     * This cast is unchecked: an object that does not implement the listener interface throws
     * ClassCastException.
     */
    public static WindowInsetsAnimationControlListener asInsetsAnimationControlListener(
            Object o) {
        return (WindowInsetsAnimationControlListener) o;
    }

    // Intentionally empty.
    public static void doNothing() {
    }

    public static WindowInsetsAnimation.Bounds newAnimationBounds(Insets lowerBound,
                                                                  Insets upperBound) {
        return new WindowInsetsAnimation.Bounds(lowerBound, upperBound);
    }

    public static void requestControlWindowInsets(
            WindowInsetsController controller, int types,
            CancellationSignal cancellationSignal,
            WindowInsetsAnimationControlListener listener) {
        // A duration of -1 means the animation has no preset length and is driven through the
        // controller handed to the listener. Passing null as the interpolator leaves no easing
        // applied.
        controller.controlWindowInsetsAnimation(types, -1, null,
                cancellationSignal, listener);
    }

    public static void setAnimationInsetsAndAlpha(
            WindowInsetsAnimationController controller, Insets insets) {
        // Alpha is fixed at 1, fully opaque, and the progress fraction is fixed at 0.
        controller.setInsetsAndAlpha(insets, 1, 0);
    }

    public static List getHistoricalProcessExitReasonList(
            ActivityManager activityManager, String packageName) {
        // Pid 0 asks for records from all processes of the package, and at most 10 records are
        // returned.
        List applicationExitInfoList =
                activityManager.getHistoricalProcessExitReasons(packageName, 0, 10);
        return applicationExitInfoList;
    }
}
