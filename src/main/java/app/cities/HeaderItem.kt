package app.cities

/**
 * A header item with a title, used to split the list into sections.
 */
data class HeaderItem(val title: String) {
}
