// Glide's image reader (package-private in Glide) under the name the app's merged image reader
// gives it: only the members that reader implements.
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.ImageHeaderParser;

public interface ImageTypeReader {
    Bitmap decodeBitmap(BitmapFactory.Options options);

    ImageHeaderParser.ImageType getImageType();

    int readImageOrientation();

    void release();
}
