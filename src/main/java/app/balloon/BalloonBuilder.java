package app.balloon;

import com.skydoves.balloon.Balloon;
import com.skydoves.balloon.OnBalloonClickListener;
import com.skydoves.balloon.OnBalloonDismissListener;

/**
 * A tip balloon being set up (TooltipManager.createBalloon): the options the screens set on it
 * before build(), which hands them to the Balloon builder. Options set after build() have no
 * effect on that balloon.
 */
public final class BalloonBuilder {
    public final Balloon.Builder builder;
    /** Told when the balloon is tapped. */
    public OnBalloonClickListener callback;
    /** Told when the balloon goes away. */
    public OnBalloonDismissListener dismissListener;
    /**
     * 1f is fully opaque.
     */
    public float alpha = 1f;
    /** Whether a touch outside the balloon closes it. */
    public boolean dismissOnTouch = true;
    /** Whether a tap on the balloon closes it. */
    public boolean autoDismiss = true;

    public BalloonBuilder(Balloon.Builder builder) {
        this.builder = builder;
    }

    public Balloon build() {
        builder.setAlpha(alpha);
        builder.setDismissWhenTouchOutside(dismissOnTouch);
        builder.setDismissWhenClicked(autoDismiss);
        // Listeners are set only when present, so a null leaves the builder's own listener, if
        // any, in place.
        if (callback != null) {
            builder.setOnBalloonClickListener(callback);
        }
        if (dismissListener != null) {
            builder.setOnBalloonDismissListener(dismissListener);
        }
        Balloon balloon = builder.build();
        // The balloon is recorded as the shown one as soon as it is built, before it is displayed;
        // a later build replaces it.
        app.tooltip.TooltipManager.getInstance().shown = balloon;
        return balloon;
    }
}
