package app.places.ui

import android.content.Context
import android.location.Location
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.action.StopCluster
import app.consent.ClusterClickListener
import app.consent2.RouteViewModel

import app.bookmarks.BookmarkHelper

import app.location.LocationPermissions

/**
 * An adapter that will configure each row of the list of places displayed to the user.
 *
 * @constructor
 *
 * @param listener Our ui listener.
 * @param context A [Context].
 */
class PlacesAdapter(
    val listener: PlaceCardFragment,
    private val context: Context,
    private val networkViewModel: RouteViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Gets the list of clusters represented by this adapter.
     *
     * @return A [List] that models the clusters represented by this adapter.
     */
    val items: ArrayList<StopCluster> = ArrayList()

    var bookmarkHelper: BookmarkHelper? = null

    var lastLocation: Location? = null

    /**
     * Inflate each view with its respective data.
     *
     * @param viewHolder An instance of [RecyclerView.ViewHolder].
     * @param position The position in the list being inflated.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Out-of-range positions are ignored, so a stale position after the list shrinks binds
        // nothing.
        if (position < 0 || position >= items.size) {
            return
        }
        // The cast throws unless the holder came from onCreateViewHolder, which always builds an
        // ItemViewHolder.
        viewHolder as ItemViewHolder
        val it = items[position]
        val name = it.localizedName
        viewHolder.titleView.text = name

        // Actions are bound only once a bookmark helper has been set; otherwise the actions layout
        // keeps whatever it last held.
        val helper = bookmarkHelper
        if (helper != null) {
            helper.bindActions(context, viewHolder.actionsLayout, it, networkViewModel, true, it.routesJson)
        }

        // lastLocation must be set before any row is bound, or this throws.
        viewHolder.distanceView.text = context.getString(R.string.title_distance, LocationPermissions.distance(it.lat, it.lon, lastLocation!!.latitude, lastLocation!!.longitude).toString())
        viewHolder.itemView.setOnClickListener(ClusterClickListener(this, position, it))
        // Touches on the carousel are reported to the listener on press and release.
        viewHolder.scrollView.setOnTouchListener { v, event ->
            when (event!!.action) {
                MotionEvent.ACTION_DOWN -> listener.setCarouselTouched(true)
                MotionEvent.ACTION_UP -> listener.setCarouselTouched(false)
            }
            // Returning false leaves the event unconsumed, so the scroll view still scrolls.
            false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_place_card, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
