/*
 * Routes each view click to one behaviour chosen by the action code, casting the stored target to
 * the type that action expects, so a mismatched target throws ClassCastException on click. Actions
 * cover saving the open place card as a shortcut, clearing text and toggling password visibility,
 * back navigation from several screens, subscription terms and paywall closing, settings screens,
 * city data download, and switching the map to the network view with a chosen cluster. Most
 * branches read state from the target or from the shared app container's navigator and do their
 * work in one pass, with one delayed step in action 5.
 */
package app.places.ui

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.android.billingclient.api.Purchase
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.fasterxml.jackson.databind.deser.std.d0_2
import com.inmobi.media.N6_2
import com.inmobi.media.i2_2
import com.inmobi.media.l8_2
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.advertising.BlendedAds
import com.melvovio.subscription.library.SubscriptionTermsActivity
import com.skydoves.balloon.Balloon
import org.json.JSONObject
import app.action.ActionRunnable
import app.action.TransitNetwork
import app.billing.MigrationHandler
import app.billing.OnboardingFragment
import app.billing.SubscriptionOptionsFragment
import app.busstops.DepartureAdapter
import app.busstops.LinePage
import app.busstops.FetchContinuation
import app.cities.CityListFragment
import app.cities.downloadCityData
import app.city.TransitHelper
import app.core.AppContainer
import app.debug.AboutFragment
import app.debug.SelectionFragment
import app.debug.PremiumStatusFragment
import app.debug.ThemeFragment
import app.map.MapFragment
import app.service.TaskCallback
import app.shortcuts.MapItem
import app.shortcuts.PdfMapFragment
import app.shortcuts.RouteFailureHandler
import app.shortcuts.SearchFragment
import app.subscription2.Analytics
import app.subscription2.PaywallDialogFragment
import app.subscription2.PaywallFragment
import app.subscription2.SubscriptionDialogFragment
import app.subscription2.SubscriptionFragment
import app.subscription2.SubscriptionManager
import app.subscription2.UpsellManager
import app.tooltip.TooltipManager as DebugFragment
import app.ui.listeners.ClearTextListener
import app.ui.listeners.ExpandAnimationController
import app.ui.listeners.PasswordToggle
import app.util.BundleUtil

/**
 * Any code not listed below falls through to the onboarding migration branch, including negative
 * values.
 */
class ClickHandler(val target: Any, val action: Int) : View.OnClickListener {
	override fun onClick(view: View) {
		when (action) {
			0 -> {
				val fragment = target as PlaceCardFragment
				val viewModel = fragment.cardViewModel
				// Nothing happens unless the card view model exists and reports an active job;
				// startEventJob runs before the shortcut is built.
				if (viewModel != null && viewModel.isJobActive) {
					viewModel.startEventJob()
					// These defaults stay as empty strings with type POI and null JSON when the
					// card holds neither a POI nor a place.
					var name: String? = ""
					var clusterName: String? = ""
					var poiName: String? = ""
					var type = RouteFailureHandler.POI
					val state = fragment.cardState

					val poi = state?.locationProvider
					val place = state?.locationCallback

					var json: JSONObject? = null
					// A POI wins over a place when both are present; the type becomes PLACE only
					// in the place branch.
					if (poi != null) {
						val nearest = (fragment.routeViewModel?.clusterData?.value)?.findNearestClusterWithin(poi.lat!!.toDouble(), poi.lng!!.toDouble(), false)
						// With no cluster data or no cluster found near the coordinates, both ids
						// are cleared and the display name keeps its empty default.
						if (nearest != null) {
							name = poi.name!!
							poiName = poi.id!!
							clusterName = nearest.id
						} else {
							clusterName = ""
							poiName = ""
						}
						json = poi.json
					} else if (place != null) {
						type = RouteFailureHandler.PLACE
						val nearest = (fragment.routeViewModel?.clusterData?.value)?.findNearestClusterWithin(place.lat!!, place.lng!!, false)
						if (nearest != null) {
							name = place.displayName!!
							poiName = place.name!!
							clusterName = nearest.id
						} else {
							clusterName = ""
							poiName = ""
						}
						json = place.json
					}
					// For a POI the id slot holds its id and the name slot its name; for a place
					// they hold its name and its display name.
					val favorite = MapItem(poiName, name, clusterName, json, type)
					fragment.shortcutManager!!.addShortcut(fragment.context, favorite)
					fragment.updateShortcutButton()

					// The logged bundle carries the stop request id under the fragment's
					// identifier key, or a null value when the card or its stop request is
					// missing.
					val stateOrNull = fragment.cardState
					var stationId: String? = null
					if (stateOrNull != null) {
						val stopRequest = stateOrNull.stopRequest
						if (stopRequest != null) {
							stationId = stopRequest.id
						}
					}

					val bundle = Bundle().apply {
						putString(fragment.identifierKey, stationId)
					}
					AnalyticsManager.getInstance().logEvent(fragment.addShortcutTag, bundle)
				}
			}
			1 -> {
				val cardView = target as ClearTextListener
				val textView = cardView.inputField
				// The text is cleared in place and the listener notified only when an input field
				// exists.
				if (textView != null) {
					val text = textView.text
					text?.clear()
					cardView.onCleared()
				}
			}
			2 -> {
				val controller = target as ExpandAnimationController
				controller.update()
			}
			3 -> {
				val toggle = target as PasswordToggle
				// The selection end is saved before swapping the transformation method and put
				// back after, so the cursor keeps its position; a negative value means no
				// selection and is not restored.
				val field = toggle.passwordField ?: return
				val selectionEnd = field.selectionEnd
				val transformation = field.transformationMethod
				if (transformation is PasswordTransformationMethod) {
					field.transformationMethod = null
				} else {
					field.transformationMethod = PasswordTransformationMethod.getInstance()
				}
				if (selectionEnd >= 0) {
					field.setSelection(selectionEnd)
				}
				toggle.refreshState()
			}
			4 -> {
				val fragment = target as PdfMapFragment
				val activity = fragment.activity
				// Back navigation goes through the host activity and does nothing when the
				// fragment is detached.
				activity?.onBackPressed()
			}
			5 -> {
				val fragment = target as SearchFragment
				fragment!!.hideKeyboard()
				// Reassigning the layout params after zeroing the bottom margin is what makes the
				// list apply the new margin; ActionRunnable kind 11 then runs on the fragment 100
				// ms later.
				val listLayoutParams = fragment.resultsList.layoutParams as RelativeLayout.LayoutParams
				listLayoutParams.bottomMargin = 0
				fragment.resultsList.layoutParams = listLayoutParams
				fragment.resultsList.postDelayed(ActionRunnable(fragment, 11), 100)
			}
			6 -> {
				val adapter = target as DepartureAdapter
				val listener = adapter.listener
				// The interstitial and the upsell run only when the adapter has a listener; the
				// upsell gets the selected stop and stop count as Int values.
				if (listener != null) {
					val fragment = listener.target
					BlendedAds.triggerBlendedInterstitial(fragment!!.activity, 3, null)
					UpsellManager.getInstance()
					UpsellManager.showSubscriptionUpsellFromUserInteraction(fragment!!.activity, fragment!!.stationViewModel.getSelectedStop().value as Int, fragment!!.stationViewModel.getStopCount().value as Int, "StationInformationFragment")
				}
			}
			7 -> {
				val fragment = target as FetchContinuation
				val bundle = Bundle()
				TransitHelper.getInstance()
				// The tap-back event records the active city and the stationId argument; the back
				// stack is popped before the sheet state is restored from the view model's grid
				// columns value.
				bundle.putString("current_city", TransitHelper.getActiveCity(fragment.context))
				bundle.putString("cluster_id", fragment.arguments?.getString("stationId"))
				AnalyticsManager.getInstance().logEvent("StationStatus_TapBack", bundle)
				AppContainer.instance.navigator.popBackStackSafely()
				AppContainer.instance.navigator.setStationSheetState((fragment.viewModel?.getGridColumns())?.value!!)
			}
			8 -> {
				val fragment = target as LinePage
				val navigator = AppContainer.instance.navigator
				// Both drawers are unlocked before popping, then the sheet state is set as in
				// action 7 but from the line page's station view model.
				navigator.setRightDrawerLocked(false)
				navigator.setLeftDrawerLocked(false)
				navigator.popBackStackSafely()
				navigator.setStationSheetState((fragment.stationViewModel?.getGridColumns())?.value!!)
			}
			9 -> {
				// Actions 9, 10, 11 and 17 pass the target and the clicked view to a static method
				// of the target's own class.
				N6_2.a(target as N6_2, view)
			}
			10 -> {
				i2_2.a(target as i2_2, view)
			}
			11 -> {
				l8_2.a(target as l8_2, view)
			}
			12 -> {
				val fragment = target as SubscriptionDialogFragment
				// Actions 12 and 13 repeat the same steps for two dialog types: the event name
				// depends on whether the dialog came from onboarding, then the subscription terms
				// screen opens.
				if (fragment!!.fromOnboarding) {
					Analytics.logEvent("Welcome_Privacy_Subscribe_Terms")
				} else {
					Analytics.logEvent("Sub_PurchaseScreen_Terms")
				}
				fragment!!.startActivity(Intent(fragment!!.activity, SubscriptionTermsActivity::class.java))
			}
			13 -> {
				val fragment = target as PaywallDialogFragment
				if (fragment!!.fromOnboarding) {
					Analytics.logEvent("Welcome_Privacy_Subscribe_Terms")
				} else {
					Analytics.logEvent("Sub_PurchaseScreen_Terms")
				}
				fragment!!.startActivity(Intent(fragment!!.activity, SubscriptionTermsActivity::class.java))
			}
			14 -> {
				val fragment = target as PaywallFragment
				// Actions 14 to 16 only close their screen.
				fragment.closeScreen()
			}
			15 -> {
				val activity = target as SubscriptionTermsActivity
				activity.finish()
			}
			16 -> {
				val fragment = target as SubscriptionFragment
				fragment.close()
			}
			17 -> {
				MaxNativeAdView.b(target as MaxNativeAd, view)
			}
			18 -> {
				val picker = target as com.google.android.material.datepicker.r_2<*>
				picker.r()
				throw NullPointerException()
			}
			19 -> {
				val tooltip = target as Balloon
				// Dismissing only while showing makes a tap on a hidden tooltip a no-op.
				if (tooltip!!.isShowing) {
					tooltip!!.dismiss()
				}
			}
			20 -> {
				val fragment = target as AboutFragment
				// Consent is requested for the host activity with a TaskCallback of kind 14 bound
				// to the fragment.
				fragment!!.requestManager.requestConsent(
						fragment!!.activity,
						TaskCallback(fragment, 14))
			}
			21 -> {
				val purchase = target as Purchase
				val manager = SubscriptionManager.getInstance()
				val products = purchase.f() as ArrayList<String>
				// Every product listed by the purchase is unsubscribed in turn through the shared
				// subscription manager.
				for (product in products) {
					manager.unsubscribe(product)
				}
			}
			22 -> {
				val mode = target as String
				// The target string picks the settings screen: map detail, map type, or the theme
				// screen for anything else; the three calls differ only in the fragment and tag.
				if (mode == "button_map_detail") {
					val navigator = AppContainer.instance.navigator
					val fragment: Fragment = SelectionFragment()
					fragment.arguments = Bundle()
					navigator.replaceFragment(fragment, 3,
							"backgroundDetail",true, 2130772016, 2130772017, 2130772015, 2130772018, null)
				} else if (mode == "button_map_type") {
					val navigator = AppContainer.instance.navigator
					val fragment: Fragment = PremiumStatusFragment()
					fragment.arguments = Bundle()
					navigator.replaceFragment(fragment, 3,
							"map",true, 2130772016, 2130772017, 2130772015, 2130772018, null)
				} else {
					AppContainer.instance.navigator
							.replaceFragment(ThemeFragment(), 3, "theme", true,
									2130772016, 2130772017, 2130772015, 2130772018,null)
				}
			}
			23 -> {
				val fragment = target as CityListFragment
				// The progress view is shown before the download starts, which reports back
				// through a TaskCallback of kind 24.
				fragment!!.progressView.visibility = View.VISIBLE
				downloadCityData(fragment!!.requireActivity(), TaskCallback(fragment, 24))
			}
			24 -> {
				val fragment = target as MapFragment
				val properties = BundleUtil.create("switch_to", "network")
				AnalyticsManager.getInstance().logEvent("MapView_Switch", properties)
				DebugFragment.getInstance().switchToNetwork()
				// A stop is published as the vehicles data value only when cluster data exists;
				// the POI marker is then removed.
				if (fragment.journeyViewModel.getClusterData().value != null) {
					// With neither endpoint text set, the cluster nearest the camera target is
					// chosen; with exactly one set, that text is published; with both set, nothing
					// is published.
					if (fragment.journeyViewModel.getFromText() == null && fragment.journeyViewModel.getEndText() == null) {
						val clusters = (fragment.journeyViewModel.clusterData.value as TransitNetwork).clusters
						val size = clusters.size
						// Cluster ids are copied first and each is looked up again by id to read
						// its coordinates.
						val clusterIds = arrayOfNulls<String>(size)
						for (index in 0 until size) {
							clusterIds[index] = clusters[index].id
						}
						var selectedStop: String? = null
						// -1 marks no distance yet, so the first cluster is taken and later ones
						// replace it only when strictly closer; distances of 500, 200 and 200 m
						// select the second cluster.
						var minDistance = -1.0f
						val map = fragment.googleMap
						if (map != null) {
							// pick the cluster closest to the camera target
							val position = map.cameraPosition.target
							val location = Location("")
							location.latitude = position.latitude
							location.longitude = position.longitude
							for (index in 0 until size) {
								val clusterId = clusterIds[index]
								val cluster = (fragment.journeyViewModel.getClusterData().value as TransitNetwork).findCluster(clusterId!!)
								val clusterLocation = Location("")
								clusterLocation.latitude = cluster.lat
								clusterLocation.longitude = cluster.lon
								val distance = location.distanceTo(clusterLocation)
								if (minDistance == -1.0f || distance < minDistance) {
									minDistance = distance
									selectedStop = clusterId
								}
							}
						}
						// With no map or no clusters, selectedStop stays null and the vehicles
						// value is left unchanged.
						if (selectedStop != null) {
							fragment.appViewModel.getVehiclesData().value = selectedStop
						}
					} else if (fragment.journeyViewModel.getFromText() == null && fragment.journeyViewModel.getEndText() != null) {
						fragment.appViewModel.getVehiclesData().value = fragment.journeyViewModel.getEndText()
					} else if (fragment.journeyViewModel.getFromText() != null && fragment.journeyViewModel.getEndText() == null) {
						fragment.appViewModel.getVehiclesData().value = fragment.journeyViewModel.getFromText()
					}
					fragment.removePoiMarker()
				}
				// This and the map switch run whether or not cluster data existed.
				d0_2.j(fragment.context)
				AppContainer.instance.navigator.switchMap(fragment!!.recenterButton)
			}
			else -> {
				val fragment = target as OnboardingFragment
				AnalyticsManager.getInstance().logEvent("Migration_Get_Started_Button")
				val handler = com.bumptech.glide.d.O()
				// When the looked-up value is non-null and reports a migratable subscription, the
				// options screen replaces the current one in the parent fragment manager;
				// otherwise migration is completed and the activity finishes.
				if (handler != null && handler!!.hasMigratableSubscription()) {
					val optionsFragment: Fragment = SubscriptionOptionsFragment()
					// The lookup is repeated here, so the options screen is shown only if it is
					// still non-null.
					if (com.bumptech.glide.d.O() != null) {
						val manager: FragmentManager = fragment!!.parentFragmentManager
						MigrationHandler.replaceFragment(manager, optionsFragment)
					}
				} else {
					val handler2 = com.bumptech.glide.d.O()
					handler2?.completeMigration(fragment.context)
					val activity = fragment!!.activity
					activity?.finish()
				}
			}
		}
	}
}
