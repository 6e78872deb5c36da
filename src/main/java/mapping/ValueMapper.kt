package mapping

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File

/**
 * Disk storage of cache entries by key: writing one and finding its file (null when absent).
 */
interface ValueMapper {
    /**
     * The writer fills the entry; getCacheFile then finds it by the same key.
     */
    fun writeCacheEntry(options: Key, entry: DiskCache.Writer)

    fun getCacheFile(options: Key): File?
}
