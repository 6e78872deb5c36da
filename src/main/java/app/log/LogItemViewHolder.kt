/*
 * Holds a row view and caches its TextView with id text1, which simple_list_item_1 provides.
 */
package app.log

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class LogItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val textView: TextView = itemView.findViewById(android.R.id.text1)
}
