package app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Window and fragment helpers of the onboarding steps.
 */
public final class CoroutineIntrinsics {

    private CoroutineIntrinsics() {
    }

    /**
     * Gives the status bar's backdrop view the status bar's height.
     */
    public static void configureView(View view) {
        // The height is reapplied on every insets dispatch, for example after rotation.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.height = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            v.setLayoutParams(params);
            // The insets are returned unconsumed so the rest of the hierarchy still receives them.
            return insets;
        });
        // Requested so the listener runs even if insets were dispatched before it was set.
        ViewCompat.requestApplyInsets(view);
    }

    /**
     * Shows fragment in the container in place of what it holds, under tag; addToBackStack lets
     * back return to the previous one.
     */
    public static void loadFragment(Fragment fragment, FragmentManager fragmentManager, int containerId, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            // The tag also names the back stack entry.
            transaction.addToBackStack(tag);
        }
        // commit runs asynchronously and throws IllegalStateException once the state has been
        // saved.
        transaction.commit();
    }
}
