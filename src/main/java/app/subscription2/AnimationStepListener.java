/*
 * Runs the animation sequence of a BillingLauncher. Each instance is attached to one of its Lottie
 * views and acts, when that animation ends, according to the mode it was built with. Mode 0
 * follows the progress animation and either chains the result animation or hides everything and
 * finishes the launcher. Mode 1 hides the overlay. Any other mode reveals the message view with a
 * margin animation and a fade, then schedules a DispatchRunnable. The start, cancel and repeat
 * callbacks take no action.
 */
package app.subscription2;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;

import app.ads.DispatchRunnable;

public final class AnimationStepListener implements Animator.AnimatorListener {
    public final BillingLauncher holder;
    /**
     * Selects the onAnimationEnd branch: 0, 1 or any other value; case 0 creates the value 2 for
     * the result animation's listener.
     */
    public final int mode;

    public AnimationStepListener(BillingLauncher launcher, int mode) {
        this.mode = mode;
        this.holder = launcher;
    }

    private final void handleIntroStart(Animator animator) {

    }

    private final void handleIntroEnd(Animator animator) {
    }

    private final void handleLoopStart(Animator animator) {

    }

    private final void handleLoopEnd(Animator animator) {
    }

    private final void handleFadeStart(Animator animator) {
    }

    private final void handleFadeEnd(Animator animator) {
    }

    private final void handleScaleStart(Animator animator) {
    }

    private final void handleScaleEnd(Animator animator) {
    }

    private final void handleHoldStart(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        int step = this.mode;


    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // mode 0: first animation done, 1: hide the overlay, otherwise: second animation done
        switch (mode) {
            // Detaching first means later plays of the progress animation no longer re-enter this
            // step.
            case 0: {
                ((LottieAnimationView) holder.progressAnimation).removeAnimatorListener(this);
                // When finishing is set, the result animation replaces the progress one, plays
                // once (repeat count 0) and gets a new mode-2 listener; otherwise the sequence
                // ends here with the launcher finished.
                if (holder.finishing) {
                    ((LottieAnimationView) holder.progressAnimation).setVisibility(View.GONE);
                    ((LottieAnimationView) holder.resultAnimation).setVisibility(View.VISIBLE);

                    ((LottieAnimationView) holder.resultAnimation).addAnimatorListener(
                            new AnimationStepListener(this.holder, 2));
                    ((LottieAnimationView) holder.resultAnimation).setRepeatCount(0);
                    ((LottieAnimationView) holder.resultAnimation).playAnimation();
                } else {
                    holder.hideAnimations();
                    holder.finish();
                }
                return;
            }
            case 1: {
                ((View) this.holder.overlayView).setVisibility(View.GONE);
                return;
            }
            default: {
                ((LottieAnimationView) holder.resultAnimation).removeAnimatorListener(this);
                holder.hideAnimations();
                ((View) holder.messageView).setVisibility(View.VISIBLE);
                ((View) holder.messageView).setAlpha(0f);

                // The cast requires messageView's layout params to be RelativeLayout params; its
                // current top margin is passed to MarginAnimation.
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) (((View) holder.messageView)).getLayoutParams());
                int topMargin = params.topMargin;
                Animation anim = new MarginAnimation(holder, topMargin);
                int duration = ((View) holder.messageView).getContext().getResources().getInteger(android.R.integer.config_longAnimTime);
                anim.setDuration(duration);
                ((View) holder.messageView).startAnimation(anim);

                // The margin animation runs for the system long duration, while the fade up from
                // the alpha of 0 set above runs for the medium one; the DispatchRunnable is posted
                // to run 2000 ms after this callback.
                duration = ((View) holder.messageView).getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);
                ((View) holder.messageView).animate().alpha(1f).setDuration(duration).start();
                ((Handler) holder.handler).postDelayed(new DispatchRunnable(holder, 20), 2000);
                return;
            }

        }
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        int step = this.mode;


    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        int step = this.mode;

    }

}
