// Glide's image type lookup under the name the app's merged image reader gives it: hands on to
// the real ImageHeaderParserUtils.
package app.imagetype;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public final class ImageTypes {
    private ImageTypes() {}

    public static ImageHeaderParser.ImageType getType(List<? extends ImageHeaderParser> parsers, ByteBuffer buffer) throws IOException {
        return ImageHeaderParserUtils.getType(new ArrayList<ImageHeaderParser>(parsers), buffer);
    }
}
