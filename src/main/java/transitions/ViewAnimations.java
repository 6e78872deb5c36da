package transitions;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Shows or hides a view with one of the app's animation resources. A shown view is visible from
 * the start of the animation, a hidden one goes away at its end; the end action, if any, runs
 * after that.
 */
public final class ViewAnimations {

    public static void show(int animation, View view, Runnable endAction) {
        // Made visible first, or the animation would play on a hidden view.
        view.setVisibility(View.VISIBLE);
        start(animation, view, View.VISIBLE, endAction);
    }

    public static void hide(int animation, View view, Runnable endAction) {
        // The view stays visible while the animation runs and goes only at its end.
        start(animation, view, View.GONE, endAction);
    }

    private static void start(int animation, final View view, final int endVisibility, final Runnable endAction) {
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), animation);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Set before the end action, so the action sees the final visibility.
                view.setVisibility(endVisibility);
                // A null end action is allowed.
                if (endAction != null) {
                    endAction.run();
                }
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(anim);
    }
}
