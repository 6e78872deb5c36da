// Glide's byte buffer helper under the name the app's merged image reader gives it: hands on to
// the real ByteBufferUtil.
package app.buffer;

import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

public final class BufferUtils {
    private BufferUtils() {}

    public static ByteBuffer rewind(ByteBuffer buffer) {
        return ByteBufferUtil.rewind(buffer);
    }
}
