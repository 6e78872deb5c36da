/*
 * Shows a list of bus stops as cards: a badge, name, street, route chips and live state, plus one
 * dashboard row per route group once a stop's arrival groups are set. setBusStops replaces the
 * whole list. updateArrivals or replaceStop then changes one stop and rebinds only that position.
 * While binding, the adapter calls scheduleRefresh, which keeps a repeating ScheduledActionTask
 * per action button on one shared Timer. selectedPosition and hasArrivalsLoaded are adapter-wide,
 * so their values apply to whichever stop is bound next.
 */
package app.busstops

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.util.ColorUtils2
import app.consent2.MapViewModel
import app.util.DisplayUtils
import app.journey.ClickHandler
import app.logging.Logger2
import search.network.Arrival
import search.network.BusStop
import app.util.toSafeColorInt
import com.google.android.material.button.MaterialButton
import java.util.ArrayList
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.regex.Pattern

/**
 * Binding calls activity!!, so activity must be non-null by the time any row is bound.
 */
class BusStopsAdapter(
	@JvmField val stopHandler: StopMapFragment?,
	@JvmField val sharedViewModel: MapViewModel,
	@JvmField val activity: FragmentActivity?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	/**
	 * getItemCount and every bind read this list. setBusStops refills it in place, so the list
	 * object itself never changes.
	 */
	@JvmField
	val busStops = ArrayList<BusStop>()

	/**
	 * -1 means no stop is selected. updateArrivals indexes busStops with this value, so a real
	 * position must be set first, for example through replaceStop, or the call throws
	 * IndexOutOfBoundsException.
	 */
	@JvmField
	var selectedPosition = -1

	/**
	 * Each bind compares this with every newly inflated arrival row to choose the selected
	 * background. updateArrivals resets it to null.
	 */
	@JvmField
	var selectedView: View? = null
	/**
	 * Only chooses which text the empty message shows when a stop's arrival list is empty; it does
	 * not affect the loading state.
	 */
	@JvmField
	var hasArrivalsLoaded = true

	/**
	 * A single background thread runs every refresh task. Tasks posted to it must return to the UI
	 * thread before they touch views.
	 */
	@JvmField
	val refreshTimer = Timer()

	// Each button's repeating refresh; a rebind replaces that button's task only.
	private val refreshTasks = HashMap<MaterialButton, TimerTask>()

	/**
	 * The elements are copied into the adapter's own list, so later changes to the caller's list
	 * do not reach the adapter until it calls this again.
	 */
	fun setBusStops(busStopsArray: ArrayList<BusStop>) {
		this.busStops.clear()
		this.busStops.addAll(busStopsArray)

		notifyDataSetChanged()
	}

	/**
	 * Passing null arrivals puts the selected row back into its loading state; an empty list shows
	 * the empty message instead.
	 */
	fun updateArrivals(
		arrivals: ArrayList<MutableList<Arrival?>?>?,
		hasArrivalsLoaded: Boolean
	) {
		this.selectedView = null
		this.busStops[this.selectedPosition].arrivalGroups = arrivals
		this.hasArrivalsLoaded = hasArrivalsLoaded
		this.notifyItemChanged(this.selectedPosition)
	}

	/**
	 * Only index is rebound. If selectedPos points at another row, that row keeps its old look
	 * until it is bound again.
	 */
	fun replaceStop(
		index: Int,
		busStop: BusStop,
		selectedPos: Int,
		hasArrivalsLoaded: Boolean
	) {
		this.busStops[index] = busStop
		this.selectedPosition = selectedPos
		this.hasArrivalsLoaded = hasArrivalsLoaded
		this.notifyItemChanged(index)
	}

	/**
	 * Worked through: on the first call with a stored time of -1 and hasTimedOut false, the
	 * current time is posted, the label becomes "refresh later", and a task is scheduled. With
	 * hasTimedOut true, no time is stored and no task is scheduled; the label becomes "refresh
	 * now".
	 */
	fun scheduleRefresh(
		button: MaterialButton,
		hasTimedOut: Boolean
	) {
		val lastRefreshTime =
			this.sharedViewModel.getLastRefreshTime().value
		// The time is stamped only while none is recorded (-1) and the call has not timed out; in
		// every other case this step does nothing.
		if (lastRefreshTime != -1L || hasTimedOut) {
		} else {
			this.sharedViewModel.getLastRefreshTime()
				.postValue(System.currentTimeMillis())
			button.text =
				button.context.getString(R.string.bus_stops_refresh_later)
		}

		with(this.refreshTimer) {
			// Purge drops tasks that were already cancelled; a button's earlier task is cancelled
			// when its new one is stored.
			purge()
			if (!hasTimedOut) {
				val task = ScheduledActionTask(this@BusStopsAdapter, button)
				// Holders are recycled, so one button can serve different positions over time.
				// Keying the map by button keeps a single stored task per button whatever stop it
				// currently shows.
				this@BusStopsAdapter.refreshTasks.put(button, task)?.cancel()
				// First run comes 10 s after scheduling, then every 10 s until the task is
				// cancelled.
				this.schedule(
					task,
					10000,
					10000
				)
			} else {
				button.text =
					this@BusStopsAdapter.activity!!.getString(R.string.bus_stops_refresh_now)
			}
		}
	}

	override fun getItemCount(): Int {
		return this.busStops.size
	}

	/**
	 * Binds the static stop details first, then branches on arrivalGroups: null means loading,
	 * empty means no arrivals, and anything else builds one dashboard row per non-empty group.
	 */
	override fun onBindViewHolder(
		viewHolder: RecyclerView.ViewHolder,
		position: Int
	) {
		// Guards against a stale position after the list has shrunk; binding simply stops.
		if (position < 0 || position >= this.busStops.size) {
			return
		}

		val viewHolder = viewHolder as BusStopViewHolder
		val busStop = this.busStops[position]

		val routeBadge = viewHolder.routeBadge
		// Locale.ROOT keeps the uppercase mapping the same on every device locale.
		routeBadge.setImageBitmap(
			DisplayUtils.createBadgeBitmap(
				routeBadge.context,
				busStop.indicator.uppercase(Locale.ROOT),
				40,
				Color.WHITE,
				busStop.isLive
			)
		)

		val serviceName = viewHolder.serviceName
		serviceName.text = busStop.name

		// optString returns "" when the key is absent, so a missing street leaves the label blank.
		val street =
			busStop.json.optJSONObject("payload").optString("street")
		viewHolder.streetName.text =
			street

		val serviceContainer = viewHolder.serviceContainer
		// A recycled holder still holds the previous stop's chips, so they are removed before this
		// stop's routes are added.
		serviceContainer.removeAllViews()

		for (item in busStop.routesList) {
			val tv = LayoutInflater.from(serviceContainer.context)
				.inflate(R.layout.btn_bus_service_list_item, serviceContainer, false) as TextView

			val serviceLabel = item.service
			val colorString = item.textColor
			tv.text = serviceLabel
			try {
				val routeGroupColor =
					(-7829368).toSafeColorInt(
						item.color
					)
				// Example: textColor "" or "0" gives black. Any other string is converted by
				// toSafeColorInt with black as the receiver.
				val labelTextColor =
					if (colorString.equals("0") || colorString.isEmpty()) {
						Color.BLACK
					} else {
						Color.BLACK.toSafeColorInt(
							colorString
						)
					}

				// Update background color
				val background = tv.background
				// Only a GradientDrawable background takes the route color; any other background
				// type keeps its own.
				if (background is GradientDrawable) {
					val gradientDrawable = background as GradientDrawable
					gradientDrawable.setColor(routeGroupColor)
				}

				tv.setTextColor(labelTextColor)
			} catch (e: Exception) {
				e.printStackTrace()
				Logger2.error(
					"BusStopsAdapter",
					"Unexpected error for service " + item.service + ": " + e.message
				)
			}
			serviceContainer.addView(tv)
		}

		val streetRelationLength =
			busStop.json.optJSONObject("payload").optString("street_relation").length
		val streetRelation = viewHolder.relationLabel

		// A blank relation is GONE rather than INVISIBLE, so it takes up no space in the row.
		if (streetRelationLength > 0) {
			streetRelation.text =
				busStop.json.optJSONObject("payload").optString("street_relation")
					.uppercase(Locale.ROOT)
			streetRelation.visibility = View.VISIBLE
		} else {
			streetRelation.visibility = View.GONE
		}

		val findNearest = this.activity!!.getString(R.string.bus_stops_refresh_later)
		val findNearestTrigger = viewHolder.actionButton
		findNearestTrigger.text = findNearest

		val distanceMetric =
			busStop.json.optString("distance_metric")
		viewHolder.distanceLabel.text = distanceMetric

		val liveBanner = viewHolder.liveBanner
		val liveIcon = viewHolder.liveIcon

		if (busStop.isLive) {
			liveBanner.visibility = View.VISIBLE
			liveIcon.setImageDrawable(
				AppCompatResources.getDrawable(
					liveIcon.context,
					R.drawable.ic_route_live
				)
			)
		} else {
			liveBanner.visibility = View.GONE
			liveIcon.setImageDrawable(
				AppCompatResources.getDrawable(
					liveIcon.context,
					R.drawable.ic_route_pending
				)
			)
		}
		// The tint is applied after the drawable is chosen, so it covers both the live and the
		// pending icon.
		liveIcon.drawable.setTint(
			ColorUtils2.resolveColor(
				liveIcon,
				R.attr.colorOnSurfaceVariant
			)
		)

		findNearestTrigger.text =
			this.activity.getString(R.string.bus_stops_refresh_later)

		// Both listeners capture the position at bind time; the row uses mode 0 and the button
		// mode 1.
		val byStop = ViewClickListener(
			this,
			position,
			0
		)
		viewHolder.row.setOnClickListener(byStop)
		findNearestTrigger.setOnClickListener(
			ClickHandler(
				position, viewHolder, 1, this
			)
		)

		val loadingIndicator = viewHolder.loadingIndicator
		val arrivalsContainer = viewHolder.arrivalsContainer
		val emptyMessage = viewHolder.emptyMessage

		// While loading, the button is hidden and the method returns before scheduleRefresh, so no
		// refresh task is added for this button.
		if (busStop.arrivalGroups == null) {
			arrivalsContainer.removeAllViews()
			loadingIndicator.visibility = View.VISIBLE
			findNearestTrigger.visibility = View.INVISIBLE
			emptyMessage.visibility = View.GONE
			return
		}

		arrivalsContainer.removeAllViews()

		val arrivals = busStop.arrivalGroups
		val hasArrivals = arrivals != null && arrivals.isNotEmpty()

		if (hasArrivals) {
			loadingIndicator.visibility = View.GONE
			findNearestTrigger.visibility = View.VISIBLE
			findNearestTrigger.isEnabled = true
			emptyMessage.visibility = View.GONE
		} else {
			loadingIndicator.visibility = View.GONE
			findNearestTrigger.visibility = View.VISIBLE
			findNearestTrigger.isEnabled = true
			emptyMessage.visibility = View.VISIBLE

			if (!this.hasArrivalsLoaded) {
				emptyMessage.text = this.activity.getString(R.string.has_not_loaded_arrivals)
			} else {
				emptyMessage.text = this.activity.getString(R.string.has_no_arrivals)
			}

			// With hasTimedOut true, the button reads "refresh now" and no repeating task is
			// scheduled.
			this.scheduleRefresh(findNearestTrigger, true)
			return
		}

		// Only a stop that has arrivals gets a repeating refresh task for its button.
		this.scheduleRefresh(findNearestTrigger, false)

		for (groupIndex in 0 until arrivals!!.size) {
			// Each inner list is one route's arrivals; the first entry fills the headline and the
			// rest the "other arrivals" line. It is a copy, so taking the first arrival off below
			// leaves the stop's own list whole.
			val arrivalList = ArrayList(arrivals[groupIndex] as MutableList<Arrival>)
			// An empty group produces no dashboard row.
			if (arrivalList.isEmpty()) {
				continue
			}

			val component = LayoutInflater.from(arrivalsContainer.getContext())
				.inflate(R.layout.bus_arrivals_dashboard_item, null)

			val firstArrival = arrivalList[0]
			val routeNum =
				firstArrival.getService()
			(component.findViewById<View?>(R.id.route_number) as TextView).text =
				routeNum
			(component.findViewById<View?>(R.id.dashboard_item_destination) as TextView).text =
				firstArrival.payload.optString("departing_to")

			var etaText = firstArrival.timeText(
				component.context
			)

			// Example: "7:05" and "23:59" match the pattern and are wrapped in the in-minutes
			// string. "24:00", "12 min", "due now" and "none due" are shown unchanged.
			if (!etaText.equals(
					"none due",
					ignoreCase = true
				) && !etaText.equals("due now", ignoreCase = true)
			) {

				val matcher = Pattern.compile(
					"^([01]?[0-9]|2[0-3]):[0-5][0-9]$"
				).matcher(etaText)
				if (matcher.matches()) {
					etaText = component.context.getString(
						R.string.bus_arrival_in_minutes,
						etaText
					)
				}
			}

			(component.findViewById<View?>(R.id.bus_arrival_eta) as TextView).text =
				etaText

			// Times count as live if either machine time is positive or any of ETD, ETA, vehicle
			// id or live status is non-empty. Only when all six are empty or zero is the value
			// false.
			var hasLiveTimes =
				firstArrival.getEtdMachine() > 0L || firstArrival.etaMachine > 0L

			if (firstArrival.getEtd().isNotEmpty() || firstArrival.getEta()
					.isNotEmpty() || firstArrival.vehicleId()
					.isNotEmpty() || firstArrival.liveStatus().isNotEmpty()
			) {
				hasLiveTimes = true
			}

			Logger2.debug(
				firstArrival.logTag,
				"hasLiveTimes: $hasLiveTimes"
			)
			if (hasLiveTimes) {
				(component.findViewById<View?>(R.id.bus_accuracy) as ImageView).setImageDrawable(
					AppCompatResources.getDrawable(
						component.context,
						2131165644
					)
				)
			} else {
				(component.findViewById<View?>(R.id.bus_accuracy) as ImageView).setImageDrawable(
					AppCompatResources.getDrawable(
						component.context,
						2131165690
					)
				)
			}

			val ctx: Context = component.context
			var allRoutes: Spanned? =
				null

			// The headline arrival is removed, and at most three of the rest are joined. Example:
			// 4 left gives "a, b and c"; 2 left gives "a and b"; 1 left gives "a"; 0 left leaves
			// allRoutes null.
			if (arrivalList.isNotEmpty()) {
				arrivalList.removeAt(0)
				val otherArrivalsText = StringBuilder()

				val count = arrivalList.size
				if (count > 0) {
					val prevCount = if (count <= 3) count else 3
					for (index in 0 until prevCount) {
						otherArrivalsText.append(
							arrivalList[index].timeText(ctx)
						)
						if (index < prevCount - 1) {
							if (index == prevCount - 2) {
								otherArrivalsText.append(" ")
									.append(ctx.getString(R.string.and))
									.append(" ")
							} else {
								otherArrivalsText.append(", ")
							}
						}
					}
				}

				if (otherArrivalsText.isNotEmpty()) {
					val value = ctx.getString(
						R.string.bus_other_arrivals_having,
						otherArrivalsText.toString()
					)
					// Flag 0 is the legacy parsing mode, so markup in the formatted resource
					// string is rendered rather than shown as text.
					allRoutes = HtmlCompat.fromHtml(value, 0)
				}
			}

			val otherRoutesView =
				(component.findViewById<View?>(R.id.dashboard_other_routes) as TextView)
			otherRoutesView.text = allRoutes
			if (allRoutes != null) {
				otherRoutesView.visibility = View.VISIBLE
			} else {
				otherRoutesView.visibility = View.GONE
			}

			// The separator is hidden only on the row built for the last group index.
			if (groupIndex == arrivals.size - 1) {
				component.findViewById<View?>(R.id.dashboard_item_separator).visibility =
					View.GONE
			}

			if (component == this.selectedView) {
				component.setBackgroundResource(
					R.drawable.alert_list_item_selected
				)
			} else {
				component.background = null
			}

			// A row becomes clickable only when its first arrival carries a non-empty polyline.
			// The handler receives the stop and that first arrival.
			val polyline =
				firstArrival.payload.optString("polyline")
			if (polyline.isNotEmpty()) {
				component.isClickable = true
				component.isFocusable = true
				val clickListener =
					app.busstops.ClickHandler(
						this,
						component,
						busStop,
						firstArrival,
						0
					)
				component.setOnClickListener(clickListener)
			} else {
				component.isClickable = false
				component.isFocusable = false
			}

			arrivalsContainer.addView(component)
		}
	}

	/**
	 * There is a single view type, so viewType is not used.
	 */
	public override fun onCreateViewHolder(
		parent: ViewGroup,
		viewType: Int
	): RecyclerView.ViewHolder {
		val v =
			LayoutInflater.from(parent.context)
				.inflate(R.layout.nearby_stops_list_item, parent, false)
		return BusStopViewHolder(v)
	}
}
