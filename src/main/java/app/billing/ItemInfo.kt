package app.billing

/**
 * One page of the migration screen's feature carousel: picture, title and text resources.
 */
class ItemInfo(val drawableRes: Int, val titleRes: Int, val textRes: Int) {
    /** The resources under the names the page adapter reads them by. */
    val drawable: Int
        get() = drawableRes
    val title: Int
        get() = titleRes
    val text: Int
        get() = textRes
}
