// Glide's byte array pool under the name the app's merged image reader gives it.
package app.pool;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public interface BytePool extends ArrayPool {
}
