package R4;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.util.DisplayUtils;

/**
 * The map markers' bitmaps: a drawable drawn at its own size.
 */
public final class BitmapHelper {
    private BitmapHelper() {
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return DisplayUtils.toBitmap(drawable, 0);
    }
}
