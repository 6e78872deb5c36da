/*
 * Shrinks a view with a reverse circular reveal, centred on the view, over the given duration, and
 * hands the stored Function0 to a MultiAnimatorListener with code 6.
 */
package app.fenrelia;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

import app.animation.MultiAnimatorListener;

import kotlin.jvm.functions.Function0;

public final class CircularRevealTask implements Runnable {

    public CircularRevealTask(View view, long duration, Function0 listener) {
        super();
        this.view = view;
        this.duration = duration;
        this.listener = listener;
    }

    @Override
    public final void run() {
        View v = this.view;
        // A view not attached to a window gets no animation and no listener.
        if (v.isAttachedToWindow()) {
            int cx = v.getWidth() / 2;
            int cy = v.getHeight() / 2;
            // The start radius is the larger side, e.g. a 200x100 view closes from radius 200
            // about (100, 50).
            float radius = (float)Math.max(v.getWidth(), v.getHeight());
            Animator anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, radius, 0.0F);
            anim.setDuration(this.duration);
            anim.start();
            anim.addListener(new MultiAnimatorListener(this.listener, 6));
        }

    }

    public final View view;
    public final long duration;
    public final Function0 listener;
}
