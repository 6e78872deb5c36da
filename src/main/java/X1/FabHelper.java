package X1;

import android.content.res.Resources;
import android.view.View;

import app.consent2.MapViewModel;

import layout.MapControlsPositioner;

/**
 * Keeps the geographic map's recenter button clear of the bottom sheets (MapControlsPositioner).
 */
public final class FabHelper {
    private FabHelper() {
    }

    public static void update(Resources resources, MapViewModel viewModel, View view, boolean animate) {
        MapControlsPositioner.applyMargins(resources, viewModel, view, animate);
    }
}
