package collections

/**
 * List helpers shared by the billing screens.
 */
object CollectionUtils {
    /**
     * A new mutable list holding the items in order.
     */
    @JvmStatic
    fun <T> newArrayList(vararg items: T): ArrayList<T> {
        // Sized to the item count up front, so the adds never grow the backing array.
        val list = ArrayList<T>(items.size)
        for (item in items) list.add(item)
        return list
    }

    /**
     * The items as a list, in order.
     */
    @JvmStatic
    fun <T> toList(items: Array<T>): List<T> = items.toList()
}
