/*
 * Handles the personalise prompt's buttons: variant 0 closes it, 1 makes the active city the home
 * city, any other marks the user as a visitor. Every branch logs an analytics event tagged with
 * the active city and ends by dismissing the prompt.
 */
package com.melvovio.isubway.app

import android.content.Context
import android.view.View
import app.bundle.AppUtils
import app.city.TransitHelper
import app.cities.getMultiCityList
import app.cities.markHomeCityDecided
import personalisation.LineBinding
import com.melvovio.analytics.AnalyticsManager

class PersonaliseClickListener(val owner: LineBinding, val variant: Int) : View.OnClickListener {
	override fun onClick(v: View) {
		when (variant) {
			0 -> {  // close button tapped
				val ctx = owner.context as Context
				AnalyticsManager.getInstance().logEvent("user_personalise_close_tap", "city", TransitHelper.getActiveCity(ctx))
				owner.dismiss()
			}
			1 -> {  // set home city
				val ctx = owner.context as Context
				AnalyticsManager.getInstance().logEvent("user_personalise_home_tap", "city", TransitHelper.getActiveCity(ctx))
				val cityName = TransitHelper.getActiveCity(ctx)
				// The active city is matched by name; if none matches, nothing is saved, but the
				// choice is still marked decided below.
				val city = getMultiCityList(ctx).find { it.name == cityName }
				if (city != null) {
					AppUtils.saveHomeCity(ctx, city.name)
					city.isHome = true
					city.selected = true
				}
				markHomeCityDecided(ctx)
				owner.dismiss()
			}
			else -> {  // set visitor
				val ctx = owner.context as Context
				AnalyticsManager.getInstance().logEvent("user_personalise_visitor_tap", "city", TransitHelper.getActiveCity(ctx))
				val cityName = TransitHelper.getActiveCity(ctx)
				val city = getMultiCityList(ctx).find { it.name == cityName }
				// Only a city currently flagged home is cleared: its home_city entry in
				// pinned_cities_prefs and the home_city user property are removed, and the flag is
				// reset.
				if (city != null && city.isHome) {
					ctx.getSharedPreferences("pinned_cities_prefs",
						android.content.Context.MODE_PRIVATE).edit().remove("home_city").apply()
					AnalyticsManager.getInstance().updateUserProperty("home_city", null)
					city.isHome = false
				}
				markHomeCityDecided(ctx)
				owner.dismiss()
			}
		}
	}
}
