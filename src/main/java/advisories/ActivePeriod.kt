package advisories

/**
 * A time span in which an advisory applies, from start to end in epoch milliseconds.
 */
class ActivePeriod {
    /**
     * Both fields start at 0 until set, and nothing here keeps start at or below end.
     */
    var start: Long = 0
    var end: Long = 0

    override fun toString(): String = "ActivePeriod(start=$start, end=$end)"
}
