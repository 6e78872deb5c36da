package spans;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a line of text, here a line badge inside a step's instruction, aligned as given
 * (Android's ImageSpan).
 */
public class BaselineImageSpan extends ImageSpan {
    public BaselineImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment);
    }
}
