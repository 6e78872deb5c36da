/*
 * Immutable key of three strings, equal when all three match in order, usable in hash maps and
 * sets.
 */
package app.location

class TriStringKey(
    val first: String,
    val second: String,
    val third: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TriStringKey) return false

        if (first != other.first) return false
        if (second != other.second) return false
        return third == other.third
    }

    override fun hashCode(): Int {
        var result = first.hashCode()
        // Each earlier field is scaled by another 31, so swapped fields usually hash differently.
        result = 31 * result + second.hashCode()
        result = 31 * result + third.hashCode()
        return result
    }
}
