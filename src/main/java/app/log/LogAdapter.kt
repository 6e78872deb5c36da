/*
 * Shows each string in items as one row of the platform single-line list layout. Each row gets a
 * click listener that is given the adapter and that row's string.
 */
package app.log

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.consent.ClusterClickListener
import app.ui.ItemCallback

class LogAdapter(
    val items: List<String>,
    val onItemClick: ItemCallback
) : RecyclerView.Adapter<LogItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return LogItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: LogItemViewHolder, position: Int) {
        val item = items[position]
        holder.textView.text = item
        // A new listener is attached on every bind, so a recycled row always reports the string it
        // currently shows.
        holder.itemView.setOnClickListener(ClusterClickListener(9, this, item))
    }

    override fun getItemCount(): Int = items.size
}
