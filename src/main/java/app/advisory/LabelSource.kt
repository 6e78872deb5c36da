package app.advisory

/**
 * Where an advisory label came from: the advisory list held for the network, or the live station
 * status feed.
 */
enum class LabelSource {
    /**
     * Only these two sources exist; every label carries exactly one.
     */
    DATABASE,
    GEOHAWK
}
