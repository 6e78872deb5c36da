/*
 * Animates the upsell panel's height: each animator frame's integer value becomes the panel's
 * layout height and is published to the home view model's upsell height.
 */
package com.melvovio.isubway.app;

import android.animation.ValueAnimator;
import android.widget.LinearLayout;

public final class HeightAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final HomeActivity activity;

    public HeightAnimationListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Any failure on a frame, such as a non-integer animated value, is ignored and that frame
        // skipped.
        try {
            int heightValue = (int) animation.getAnimatedValue();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.upsellView.getLayoutParams();
            layoutParams.height = heightValue;
            activity.homeViewModel.getUpsellHeight().setValue(heightValue);
            activity.upsellView.setLayoutParams(layoutParams);
        } catch (Exception exception) {
        }
    }

}
