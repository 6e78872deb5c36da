package app.billing

/**
 * One page of the migration screen's feature carousel: picture, title and text resources.
 */
class ItemInfo(val drawable: Int, val title: Int, val text: Int)
