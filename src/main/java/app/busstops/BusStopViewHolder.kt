package app.busstops

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.progressindicator.LinearProgressIndicator

/**
 * Holds the views of one nearby-stop row, looked up once when the holder is created so binding
 * does not search the tree again.
 */
class BusStopViewHolder(view: View) : RecyclerView.ViewHolder(view) {
	@JvmField
	val row: RelativeLayout
	@JvmField
	val relationLabel: TextView
	@JvmField
	val routeBadge: ImageView
	@JvmField
	val serviceName: TextView
	@JvmField
	val streetName: TextView
	@JvmField
	val distanceLabel: TextView
	@JvmField
	val liveIcon: ImageView
	@JvmField
	val serviceContainer: LinearLayout
	@JvmField
	val liveBanner: LinearLayout
	@JvmField
	val loadingIndicator: LinearProgressIndicator
	@JvmField
	val actionButton: MaterialButton
	@JvmField
	val arrivalsContainer: LinearLayout
	@JvmField
	val emptyMessage: TextView

	/**
	 * Every lookup must match an id in the inflated row layout; a missing id fails here on the
	 * first bind rather than later.
	 */
	init {
		// The card is looked up but not kept; only its children are used.
		val card: MaterialCardView = view.findViewById(2131230944)
		row = view.findViewById(2131230943)
		relationLabel = view.findViewById(2131231949)
		routeBadge = view.findViewById(2131231944)
		serviceName = view.findViewById(2131231946)
		streetName = view.findViewById(2131231948)
		distanceLabel = view.findViewById(2131231942)
		liveIcon = view.findViewById(2131230938)
		serviceContainer = view.findViewById(2131231947)
		liveBanner = view.findViewById(2131230937)
		loadingIndicator = view.findViewById(2131230931)
		actionButton = view.findViewById(2131230933)
		arrivalsContainer = view.findViewById(2131230934)
		emptyMessage = view.findViewById(2131231509)
	}
}
