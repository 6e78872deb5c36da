package app.core;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window helpers of the onboarding steps.
 */
public final class CoroutineIntrinsics {

    private CoroutineIntrinsics() {
    }

    /**
     * Keeps view clear of the status bar: its top padding follows the status bar height.
     */
    public static void applyWindowInsets(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            // Only the top padding follows the status bar; left, right and bottom padding are kept
            // as they were.
            int top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            v.setPadding(v.getPaddingLeft(), top, v.getPaddingRight(), v.getPaddingBottom());
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        // Asks for a new dispatch, so the listener also runs when the insets were already
        // dispatched before it was set.
        ViewCompat.requestApplyInsets(view);
    }
}
