package listeners

/**
 * Releases what the listener holds.
 */
interface ClosingListener {
    /**
     * Each implementer frees whatever it holds here; nothing is returned.
     */
    fun release()
}
