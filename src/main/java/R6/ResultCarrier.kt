package R6

/**
 * Holds a computed result, read by ResultGetter.
 */
interface ResultCarrier {
    /**
     * The value may be null and is untyped, so readers must cast it.
     */
    val result: Any?
}
