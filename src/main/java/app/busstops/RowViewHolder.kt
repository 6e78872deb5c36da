/*
 * Holds the seven views of one list row, looked up once by id when the holder is created so each
 * later bind can reuse them.
 */
package app.busstops

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

// Helper RowViewHolder class
class RowViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Each lookup searches only this row's own view, not the whole screen.
     */
    val primaryText: TextView = itemView.findViewById(R.id.primary_text)
    val secondaryText: TextView = itemView.findViewById(R.id.secondary_text)
    val timeText: TextView = itemView.findViewById(R.id.time)
    val dateText: TextView = itemView.findViewById(R.id.date)
    val valueText: TextView = itemView.findViewById(R.id.value)
    val unitText: TextView = itemView.findViewById(R.id.unit)
    val divider: View = itemView.findViewById(R.id.divider)
}
