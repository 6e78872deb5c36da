package layout;

import android.content.res.Resources;
import android.view.View;

import app.consent2.MapViewModel;

/**
 * Keeps the map controls clear of the bottom sheets: the controls move up by as much as the
 * highest sheet reaches above their bottom edge. The sheet tops are the ones the sheet callbacks
 * publish to the map model; a top of 0 means that sheet has not been laid out yet.
 */
public final class MapControlsPositioner {

    public static void applyMargins(Resources resources, MapViewModel viewModel, View controls, boolean animate) {
        View parent = (View) controls.getParent();
        // Before layout the parent height is 0 and no cover can be worked out, so the controls
        // stay where they are.
        if (parent == null || parent.getHeight() == 0) {
            return;
        }
        int height = parent.getHeight();
        int covered = 0;
        Integer[] sheetTops = {
                viewModel.getErrorCode().getValue(),
                viewModel.getRequestId().getValue(),
                viewModel.getSelectedIndex().getValue(),
                viewModel.getRouteIndex().getValue()
        };
        for (Integer top : sheetTops) {
            // A top of 0 is a sheet not laid out yet, and a top at or below the parent's bottom
            // covers nothing.
            if (top != null && top > 0 && top < height) {
                // Example: a parent 2000 tall with a sheet top at 1400 gives 600 covered.
                covered = Math.max(covered, height - top);
            }
        }
        // Space already left below the controls, such as the ad banner, counts against the
        // sheets, so a sheet lower than that does not move them.
        float shift = -Math.max(0, covered - (height - controls.getBottom()));
        // Example: 600 covered and 150 left below the controls give a shift of -450.
        if (animate) {
            controls.animate().translationY(shift)
                    .setDuration(resources.getInteger(android.R.integer.config_shortAnimTime)).start();
        } else {
            controls.setTranslationY(shift);
        }
    }
}
