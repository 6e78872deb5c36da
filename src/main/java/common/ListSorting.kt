package common

/** Sorts a list in place with a comparator, as Kotlin's sortWith does. */
object ListSorting {
    @JvmStatic
    fun <T> sortWith(list: MutableList<T>, comparator: Comparator<in T>) = list.sortWith(comparator)
}
