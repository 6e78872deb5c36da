package R4;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.util.DisplayUtils;

/**
 * The map markers' bitmaps: a drawable drawn at its own size.
 * Kept: its 15 first-commit calls in MapFragment2, 5 of them over two lines, would change (about 20 lines; lines-kept limit).
 */
public final class BitmapHelper {
    private BitmapHelper() {
    }

    public static Bitmap toBitmap(Drawable drawable) {
        // The 0 goes through unchanged to DisplayUtils.toBitmap, and this class adds no logic of
        // its own.
        return DisplayUtils.toBitmap(drawable, 0);
    }
}
