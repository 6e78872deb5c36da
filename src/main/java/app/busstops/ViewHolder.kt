package app.busstops

/** The rail board's name for its row holder. */
typealias ViewHolder = RowViewHolder
