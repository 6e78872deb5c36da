package app.billing

/**
 * One page of the migration screen's feature carousel: picture, title and text resources.
 */
class ItemInfo(val drawableRes: Int, val titleRes: Int, val textRes: Int)
