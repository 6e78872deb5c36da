package app.places.ui

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * View holder for a place item.
 *
 * @param v The view being held in the view holder.
 */
class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    /**
     * Gets the title view.
     *
     * @return The title [TextView].
     */
    val titleView: TextView = v.findViewById(R.id.placeTitleView)

    /**
     * Gets the distance view.
     *
     * @return The distance [TextView].
     */
    val distanceView: TextView = v.findViewById(R.id.distance_text)

    /**
     * Gets the scroll view.
     *
     * @return The scroll [HorizontalScrollView].
     */
    val scrollView: HorizontalScrollView = v.findViewById(R.id.scrollView)

    /**
     * Gets the actions layout.
     *
     * @return The actions [LinearLayout].
     */
    val actionsLayout: LinearLayout = v.findViewById(R.id.actions)
}
