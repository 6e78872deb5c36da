/*
 * Runs one step of a PoiList's intro animation, treating holder.cache as a LottieAnimationView and
 * holder.json as the background RelativeLayout.
 */
package com.melvovio.isubway.app;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import app.directions.PoiList;

import com.melvovio.isubway.R;
import logging.Logger2;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Runnable that drives the Lottie view held by the given list. Type 0 plays it from the start, and
 * any other type resumes it and fades out the background.
 */
public final class FadeAnimationTask implements Runnable {

    public final int taskType;
    public final PoiList holder;

    public FadeAnimationTask(PoiList instance, int task) {

        this.taskType = task;
        this.holder = instance;
    }

    @Override
    public final void run() {

        PoiList instance = this.holder;

        switch (taskType) {
            case 0:
                // Both casts throw ClassCastException if the list's fields hold other view types.
                final LottieAnimationView lottieView = (LottieAnimationView) instance.cache;
                lottieView.playAnimation();
                break;
            default:
                final LottieAnimationView lottieView3 = (LottieAnimationView) instance.cache;
                lottieView3.resumeAnimation();

                Logger2.log("h", "startBackgroundFadeAnimation");

                final View backgroundView = (RelativeLayout) instance.json;
                // The fade is loaded anew on each run from the view's own context;
                // UpsellResultListener, built with the same list and type 0, receives the
                // animation's callbacks once the view starts animating.
                Animation fadeAnimation = AnimationUtils.loadAnimation(backgroundView.getContext(), R.anim.splash_fade_out);

                fadeAnimation.setAnimationListener(new UpsellResultListener(instance, 0));
                backgroundView.startAnimation(fadeAnimation);

                break;
        }
    }

}
