/*
 * Animates a view's top margin inside a RelativeLayout from a start value to zero, setting the
 * layout params again each frame so the view is laid out anew.
 */
package app.subscription2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

public final class MarginAnimation extends Animation {
    public final BillingLauncher holder;
    public final int startMargin;

    public MarginAnimation(BillingLauncher holder, int startMargin) {
        this.holder = holder;
        this.startMargin = startMargin;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        BillingLauncher holder = this.holder;
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((View) holder.view).getLayoutParams();
        final int startMargin = this.startMargin;
        // Moves the top margin from the start value towards zero
        layoutParams.topMargin = ((int) (((float) (0 - startMargin)) * interpolatedTime)) + startMargin;
        ((View) holder.view).setLayoutParams(layoutParams);
    }
}
