/*
 * Serves as the search fragment's handler for search result clusters, location permission results,
 * scrolling of the results view and the located user position. All state lives on the fragment,
 * whose fields are read and written directly. Both a granted permission and a non-null cluster
 * lead to fragment.fetchLocation(). A successful location then builds a ClusterPair, stores it in
 * routeViewModel.pendingPlace and schedules SearchAction 5. Scrolling hides the confirm button and
 * restarts the fragment's delayed runnable.
 */
package app.search

import android.Manifest
import android.location.Location
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback
import androidx.core.app.ActivityCompat
import androidx.core.widget.NestedScrollView
import app.action.StopCluster
import app.consent2.MapAction
import app.directions.ClusterPair
import app.location.LocationPermissions
import com.google.android.gms.tasks.OnSuccessListener

class SearchCallbacks(val fragment: SearchFragment) :
    ActivityResultCallback<Map<String, Boolean>?>, NestedScrollView.OnScrollChangeListener,
    OnSuccessListener<Location?> {
    /**
     * The progress bar is hidden in every case. The no-results toast is shown only while the
     * fragment is attached to an activity.
     */
    fun onSearchResult(cluster: StopCluster?) {
        fragment.progressBar.visibility = View.GONE
        if (cluster == null && fragment.activity != null) {
            Toast.makeText(
                fragment.activity,
                fragment.activity!!.getString(R.string.search_no_results), Toast.LENGTH_SHORT
            ).show()
        } else if (cluster != null) {
            fragment.fetchLocation()
        }
    }

    /**
     * Either fine or coarse location is enough. A permission missing from the map counts as
     * denied, through getOrDefault.
     */
    override fun onActivityResult(isGranted: Map<String, Boolean>?) {
        val fineLocationGranted = isGranted!!.getOrDefault(
            Manifest.permission.ACCESS_FINE_LOCATION, false
        )
        val coarseLocationGranted = isGranted.getOrDefault(
            Manifest.permission.ACCESS_COARSE_LOCATION, false
        )
        if (fineLocationGranted != null && fineLocationGranted) {
            fragment.fetchLocation()
        } else if (coarseLocationGranted != null && coarseLocationGranted) {
            fragment.fetchLocation()
        } else if (fragment.activity != null && !fragment.activity!!.isDestroyed) {
            // When the rationale flag is false after a denial, Android will not show the prompt
            // again, so the denial is recorded through neverAgain. The failure toast appears
            // whether the flag is true or false.
            val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                fragment.requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            if (showRationale == false) {
                LocationPermissions.getInstance(fragment.requireActivity()).neverAgain(fragment.requireActivity())
            }
            Toast.makeText(fragment.activity, app.debug.R.string.location_failed, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onScrollChange(
        v: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
        // isPendingUpdate makes the slide-down start only once per burst of scrolling. The button
        // moves down by its own height over 300 ms, and fillAfter keeps it at that offset.
        if (!fragment.isPendingUpdate && fragment.confirmButton.visibility != View.GONE) {
            fragment.isPendingUpdate = true
            val translateAnim = TranslateAnimation(
                0f, 0f, 0f, fragment.confirmButton.height.toFloat()
            )
            translateAnim.duration = 300
            translateAnim.fillAfter = true
            fragment.confirmButton.startAnimation(translateAnim)
            fragment.confirmButton.visibility = View.INVISIBLE
        }
        // Every scroll event cancels and re-posts the runnable, so it runs 1000 ms after the last
        // event. For example, events at 0, 400 and 900 ms lead to a run at 1900 ms.
        fragment.mainHandler.removeCallbacks(fragment.delayedRunnable)
        fragment.mainHandler.postDelayed(fragment.delayedRunnable, 1000)
    }

    override fun onSuccess(userLocation: Location?) {
        // A null location does not fail here; it leads to checkLocationSettings2 instead.
        if (userLocation != null) {
            val place = com.bumptech.glide.d.J(userLocation, fragment.context)
            var route =
                ClusterPair(fragment.routeViewModel.getNetwork().value!!, place)
            // When the clear button is visible, the route is anchored to the id of the nearest
            // cluster instead of the whole network.
            if (fragment.clearButton.visibility == View.VISIBLE) {
                val nearestStop =
                    fragment.routeViewModel.getNetwork().value!!
                        .findNearestClusterWithin(place.lat, place.lng, false)
                route = ClusterPair(nearestStop.id, null, place)
            }
            fragment.mapViewModel.getBusStatus().value =
                MapAction.ACTION_SEARCH
            fragment.routeViewModel.pendingPlace = route
            fragment.mapViewModel.alertsDataLive.value = ""
            // SearchAction 5 runs 500 ms after the pending place and status are set.
            fragment.resultsList.postDelayed(
                SearchAction(fragment, 5), 500
            )
        } else {
            fragment.checkLocationSettings2()
        }
    }
}
