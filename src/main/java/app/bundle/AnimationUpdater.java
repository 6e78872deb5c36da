/*
 * Drives two kinds of animation from one update listener, chosen by `kind` at construction. Kind 0
 * treats `target` as the map view and `extra` as a `MapMarker`: each frame it writes the animated
 * float into the marker's rotation, derives the marker's `index` from it, then redraws. Any other
 * kind treats `target` as a `CardView` and sets its background to the colour read from the
 * `ValueAnimator` passed as `extra`.
 */
package app.bundle;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.svg.library.MelvovioMapView;

public final class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final ViewGroup target;
    public final Object extra;

    public AnimationUpdater(ViewGroup target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator animation) {
        int kind = this.kind;
        final ViewGroup target = this.target;
        final Object extra = this.extra;
        switch (kind) {
            case 0:
                float markerSize = MelvovioMapView.defaultMarkerSize;
                MelvovioMapView view = (MelvovioMapView) target;
                view.getClass();
                float animatedValue = (Float) animation.getAnimatedValue();
                MapMarker mapMarker = (MapMarker) extra;
                mapMarker.rotation = animatedValue;
                // Maps the animated value from 0..80 onto an index from 179 down to 0, truncating
                // toward zero. For example, 0 gives 179, 40 gives 179 - 89 = 90, and 80 gives 0.
                // Values above 80 would go negative, so `Math.max` clamps them to 0.
                mapMarker.index = Math.max(179 - ((int) ((179 / 80.0d) * animatedValue)), 0);
                // The marker fields change without the view knowing, so `invalidate` is what makes
                // the new rotation and index appear on the next draw.
                view.invalidate();
                return;
            default:
                int requestCode = HomeActivity.REQUEST_CODE_NONE;
                int color = (Integer) ((ValueAnimator) extra).getAnimatedValue();
                ((CardView) target).setCardBackgroundColor(color);
                return;
        }
    }
}
