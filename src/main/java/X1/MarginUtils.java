package X1;

import android.content.res.Resources;
import android.view.View;

import app.consent2.MapViewModel;

import layout.MapControlsPositioner;

/**
 * Keeps the schematic map's settings button clear of the bottom sheets (MapControlsPositioner).
 */
public final class MarginUtils {
    private MarginUtils() {
    }

    public static void setButtonMargins(Resources resources, MapViewModel viewModel, View view, boolean animate) {
        MapControlsPositioner.applyMargins(resources, viewModel, view, animate);
    }
}
