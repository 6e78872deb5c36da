package collection

/**
 * List helpers under the name the merged comparator calls; they hand on to the Kotlin standard
 * library.
 */
object ListUtil {
    /** The first element, or null for an empty list. */
    @JvmStatic
    fun firstOrNull(list: List<*>): Any? = list.firstOrNull()
}
