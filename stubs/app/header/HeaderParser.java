// Glide's image header parser under the name the app's merged image reader gives it; the
// orientation read takes the byte pool under its name too.
package app.header;

import app.pool.BytePool;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface HeaderParser extends ImageHeaderParser {
    default int getOrientation(ByteBuffer buffer, BytePool pool) throws IOException {
        return getOrientation(buffer, (ArrayPool) pool);
    }
}
