package app.overlay;

import android.content.Context;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;
import com.google.android.material.progressindicator.IndeterminateDrawable;

/**
 * The busy state of a button whose action waits on the network: a spinning indicator in place of
 * its icon, and no further taps until it is done.
 */
public abstract class LoadingOverlay {

    public static void setLoading(MaterialButton button, boolean loading) {
        // A null button is ignored, so a call made after the view is gone does nothing.
        if (button == null) {
            return;
        }
        if (loading) {
            Context context = button.getContext();
            CircularProgressIndicatorSpec spec = new CircularProgressIndicatorSpec(context, null);
            // The spinner takes the label's current text colour, so it matches the text.
            spec.indicatorColors = new int[]{button.getCurrentTextColor()};
            button.setIcon(IndeterminateDrawable.createCircularDrawable(context, spec));
            // Disabled so the action can't be started again while it waits.
            button.setEnabled(false);
        } else {
            // Clears any icon, so a button that had its own icon loses it when loading ends.
            button.setIcon(null);
            button.setEnabled(true);
        }
    }

    public static void show(MaterialButton button, boolean loading) {
        setLoading(button, loading);
    }
}
