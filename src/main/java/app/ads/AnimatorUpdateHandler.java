/*
 * Forwards each ValueAnimator frame update to a static L0_2 method, together with the stored q7_2
 * owner and view, so one listener class serves two handlers.
 */
package app.ads;

import android.animation.ValueAnimator;
import android.view.View;

import com.inmobi.media.L0_2;
import com.inmobi.media.q7_2;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final q7_2 owner;
    public final View view;
    public final int mode;

    public AnimatorUpdateHandler(q7_2 q7Var, View view, int i) {
        this.mode = i;
        this.owner = q7Var;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The mode is fixed at construction: 0 routes to L0_2.a, and every other value, including
        // negatives, routes to L0_2.b.
        switch (this.mode) {
            case 0:
                L0_2.a(this.owner, this.view, valueAnimator);
                return;
            default:
                L0_2.b(this.owner, this.view, valueAnimator);
        }
    }
}
