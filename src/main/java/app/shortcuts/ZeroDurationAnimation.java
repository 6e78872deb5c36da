/*
 * Animation subclass adding no transformation; WebViewFragment gives it zero duration to skip
 * transitions.
 */
package app.shortcuts;

import android.view.animation.Animation;

public final class ZeroDurationAnimation extends Animation
{
    public ZeroDurationAnimation() {}
}
