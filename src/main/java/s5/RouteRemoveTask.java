package s5;

import androidx.core.graphics.ColorUtils;

import com.google.android.gms.maps.model.Polyline;

/**
 * Posted to the geographic map's main thread while a route is drawn. Kind 2 dims a network line
 * to 30% opacity, as the other markers are dimmed; clearing the route restores full opacity.
 */
public final class RouteRemoveTask implements Runnable {
    public final int kind;
    public final Polyline polyline;

    public RouteRemoveTask(Polyline polyline, int kind) {
        this.kind = kind;
        this.polyline = polyline;
    }

    @Override
    public final void run() {
        // Other kinds do nothing.
        if (kind == 2) {
            // 77 of 255 is about 30% opacity; only the alpha changes.
            polyline.setColor(ColorUtils.setAlphaComponent(polyline.getColor(), 77));
        }
    }
}
