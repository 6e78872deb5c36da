package app.location

/**
 * Stands in for the geo-truth SDK's client of its signed API. The server and the signing keys come
 * with the SDK's encoded config, which cannot be read here, so no request is sent and every call
 * answers with no response ([NoneTag]).
 */
class SignedApiClient {

    /** A response comes back as a [StringTag] with the verified body; here there is none. */
    fun sendSigned(
        method: String,
        path: String,
        body: String,
        headers: Map<String, String>,
        contentType: String?,
        query: Map<String, String>,
    ): Tag = NoneTag()

    /**
     * An empty map, so a request carries only the caller's headers and the signature ones.
     */
    companion object {
        /** Headers every request carries besides the signature ones: none. */
        fun defaultHeaders(): Map<String, String> = emptyMap()
    }
}
