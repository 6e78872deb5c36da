/*
 * Holds the child views of one stop card. Each view is looked up by id once, when the holder is
 * created, so every later bind can set it directly instead of searching the view tree again.
 * BusStopsAdapter creates these holders in onCreateViewHolder from its list-item layout and fills
 * the fields in onBindViewHolder.
 */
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
import com.melvovio.isubway.R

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
	 * Every field is a val, so each must be assigned exactly once here. Each id must exist in the
	 * layout the adapter inflates, because binding uses these fields without null checks.
	 */
	init {
		val card: MaterialCardView = view.findViewById(R.id.card)
		row = view.findViewById(R.id.row)
		relationLabel = view.findViewById(R.id.relationLabel)
		routeBadge = view.findViewById(R.id.routeBadge)
		serviceName = view.findViewById(R.id.serviceName)
		streetName = view.findViewById(R.id.streetName)
		distanceLabel = view.findViewById(R.id.distanceLabel)
		liveIcon = view.findViewById(R.id.liveIcon)
		serviceContainer = view.findViewById(R.id.serviceContainer)
		liveBanner = view.findViewById(R.id.liveBanner)
		loadingIndicator = view.findViewById(R.id.loadingIndicator)
		actionButton = view.findViewById(R.id.actionButton)
		arrivalsContainer = view.findViewById(R.id.arrivalsContainer)
		emptyMessage = view.findViewById(R.id.emptyMessage)
	}
}
