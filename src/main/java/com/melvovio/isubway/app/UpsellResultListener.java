package com.melvovio.isubway.app;

import android.view.animation.Animation;

/**
 * The splash background's fade listener under the name the splash steps give it; it hands each
 * callback to the BackgroundFadeAnimationListener of the same owner and variant.
 */
public final class UpsellResultListener implements Animation.AnimationListener {
    public final BackgroundFadeAnimationListener listener;

    public UpsellResultListener(Object owner, int variant) {
        // Each wrapper builds its own delegate; owner and variant go to it unchanged.
        this.listener = new BackgroundFadeAnimationListener(owner, variant);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // All three callbacks pass straight through, so the delegate alone decides what a start,
        // end or repeat does.
        listener.onAnimationStart(animation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        listener.onAnimationEnd(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        listener.onAnimationRepeat(animation);
    }
}
