package X1;

import android.content.res.Resources;
import android.view.View;

import app.consent2.MapViewModel;

import layout.MapControlsPositioner;

/**
 * Keeps the home screen's bottom sheet layout clear of the bottom sheets (MapControlsPositioner).
 */
public final class SheetLayoutHelper {
    private SheetLayoutHelper() {
    }

    public static void applyBottomSheetOffset(Resources resources, MapViewModel viewModel, View view, boolean animate) {
        MapControlsPositioner.applyMargins(resources, viewModel, view, animate);
    }
}
