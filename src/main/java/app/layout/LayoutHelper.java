package app.layout;

import android.content.res.Resources;
import android.view.View;

import app.consent2.MapViewModel;

import layout.MapControlsPositioner;

/**
 * Keeps the home screen's bottom sheet layout clear of the bottom sheets (MapControlsPositioner),
 * under the name the bottom sheet sync task uses.
 */
public final class LayoutHelper {
    private LayoutHelper() {
    }

    public static void adjustForBottomSheet(Resources resources, MapViewModel viewModel, View view, boolean animate) {
        MapControlsPositioner.applyMargins(resources, viewModel, view, animate);
    }
}
