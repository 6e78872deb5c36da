package app.animation;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.ColorUtils;

import app.util.DisplayUtils;

import com.melvovio.isubway.R;

import java.util.List;

/**
 * View helpers for the home and shortcut screens: an animator run on a view, gradient card
 * backgrounds with readable titles, spans laid over one part of a text, and the messages about
 * map updates.
 */
public abstract class AnimationUtils2 {

    /**
     * Shows view and plays the animator resource on it; endAction runs once it has finished.
     */
    public static void animateIn(int animatorRes, View view, Runnable endAction) {
        Animator animator = AnimatorInflater.loadAnimator(view.getContext(), animatorRes);
        animator.setTarget(view);
        if (endAction != null) {
            // The listener is attached before start(), so the end of the animation is never
            // missed.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endAction.run();
                }
            });
        }
        // Made visible before start(), so the animation is seen from its first frame.
        view.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * A left-to-right gradient through the three colours as the view's image.
     */
    public static void applyGradient(ImageView view, int startColor, int middleColor, int endColor) {
        view.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, middleColor, endColor}));
    }

    /**
     * Black text over a light background colour ("#RRGGBB"), white text over a dark one.
     */
    public static void applyTextColor(TextView textView, String backgroundColor) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot read. Luminance
        // runs from 0 for black to 1 for white; "#808080" gives about 0.22, so its text is white.
        double luminance = ColorUtils.calculateLuminance(Color.parseColor(backgroundColor));
        textView.setTextColor(luminance > 0.5 ? Color.BLACK : Color.WHITE);
    }

    /**
     * Lays every span over the first occurrence of part in text; nothing happens when part is not
     * in it.
     */
    public static void applySpan(SpannableStringBuilder text, String part, List spans) {
        applySpanFlag(text, part, spans, false);
    }

    public static void applySpans(SpannableStringBuilder text, String part, List spans) {
        applySpan(text, part, spans);
    }

    /**
     * Lays every span over one occurrence of part in text: the last one when fromEnd is set
     * (minutes that repeat the hours' digits), else the first.
     */
    public static void applySpanFlag(SpannableStringBuilder text, String part, List spans, boolean fromEnd) {
        // An empty part is found at once, and Android rejects a zero-length span with these flags,
        // so part must not be empty.
        int start = fromEnd ? text.toString().lastIndexOf(part) : text.toString().indexOf(part);
        if (start < 0) {
            return;
        }
        for (Object span : spans) {
            // With text "10:10" and part "10", fromEnd marks characters 3 to 5, otherwise 0 to 2.
            // Text typed later at either edge does not take on the span.
            text.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void applyStyledSpans(SpannableStringBuilder text, String part, List spans, boolean fromEnd) {
        applySpanFlag(text, part, spans, fromEnd);
    }

    /**
     * Tells the user that checking for map updates failed.
     */
    public static void showUpdateError(Context context) {
        // Without a context nothing is shown.
        if (context != null) {
            Toast.makeText(context, R.string.generic_network_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The app's store page, where a newer version that reads the new map can be had.
     */
    public static void openAppStore(Context context) {
        DisplayUtils.openRatePage(context);
    }
}
