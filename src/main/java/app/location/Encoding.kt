package app.location

import java.util.Base64

/**
 * Stands in for the geo-truth SDK's text encodings: the Base64 its API sends signatures and
 * encrypted bodies in.
 */
object Encoding {
    /**
     * The basic decoder throws IllegalArgumentException on URL-safe characters or line breaks.
     */
    val commonJsPanTo: Base64.Decoder = Base64.getDecoder()
}
