package time

/**
 * Gives the current time in milliseconds.
 */
interface TimeSource {
    /**
     * A replaceable clock, so callers need not read the system time.
     */
    fun now(): Long
}
