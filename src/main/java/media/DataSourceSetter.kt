package media

import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import java.io.IOException

/**
 * Points a media extractor or metadata retriever at a source.
 */
interface DataSourceSetter {
    @Throws(IOException::class)
    fun setExtractorSource(mediaExtractor: MediaExtractor, src: Any)

    /**
     * Unlike the extractor's setter, this one declares no IOException.
     */
    fun setRetrieverSource(metadataRetriever: MediaMetadataRetriever, src: Any)
}
