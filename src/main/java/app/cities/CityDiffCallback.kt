package app.cities

import androidx.recyclerview.widget.DiffUtil

/**
 * Rows of the city list are the same item when they are headers with the same title or cities
 * with the same slug; a city row's contents change with its pinned, home, disabled or new state.
 */
class CityDiffCallback(private val oldItems: List<Any?>, private val newItems: List<Any?>) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        if (oldItem is HeaderItem && newItem is HeaderItem) return oldItem.title == newItem.title
        // Cities match by name, the OTA name, so a changed label updates the row instead of
        // replacing it.
        if (oldItem is CityInfo && newItem is CityInfo) return oldItem.name == newItem.name
        return false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldItems[oldItemPosition]
        val newItem = newItems[newItemPosition]
        // Other fields, such as the versions or inProgress, do not count as a change of contents.
        if (oldItem is CityInfo && newItem is CityInfo) {
            return oldItem.label == newItem.label && oldItem.isPinned == newItem.isPinned &&
                oldItem.isHome == newItem.isHome && oldItem.isDisabled == newItem.isDisabled &&
                oldItem.isNew == newItem.isNew
        }
        // Headers and any other rows fall back to equals.
        return oldItem == newItem
    }
}
