/*
 * Plain mutable holder for how one route line is drawn, with its label, icon and paint settings,
 * and no behavior of its own.
 */
package app.journey;

import android.graphics.Bitmap;
import android.graphics.Paint;

public final class RouteDrawState {
    public String label;
    public Bitmap iconBitmap;
    public Paint linePaint;
    public Paint outlinePaint;
    public int strokeWidth;
    public int color;
    public int alpha;
    public boolean visible;
}
