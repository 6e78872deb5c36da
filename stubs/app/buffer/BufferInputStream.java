// Glide's stream over a byte buffer (private in Glide) under the name the app's merged image
// reader gives it: reads through the real ByteBufferUtil stream.
package app.buffer;

import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FilterInputStream;
import java.nio.ByteBuffer;

public class BufferInputStream extends FilterInputStream {
    public BufferInputStream(ByteBuffer buffer) {
        super(ByteBufferUtil.toStream(buffer));
    }
}
