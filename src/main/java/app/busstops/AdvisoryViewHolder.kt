/*
 * Holds the card, heading, body and more views of one advisory item, looked up once by id so that
 * AdvisoryAdapter can bind text and click handlers directly.
 */
package app.busstops

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.melvovio.isubway.R

class AdvisoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField
    val cardView: MaterialCardView = itemView.findViewById(R.id.status_card_view)
    @JvmField
    val headingView: TextView = itemView.findViewById(R.id.heading_view)
    @JvmField
    val bodyView: TextView = itemView.findViewById(R.id.body_view)
    @JvmField
    val moreView: TextView = itemView.findViewById(R.id.more_view)
}
