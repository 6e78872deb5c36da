/*
 * Holds an advisory's id, heading, body and optional active periods, plus display fields such as
 * priority, url and flags. isCurrentTimeWithinActivePeriods compares the clock with those periods,
 * and the companion builds the period list from a JSON array.
 */
package com.melvovio.isubway.stationstatus

import advisories.ActivePeriod

import com.google.gson.JsonArray

abstract class Advisory(
	var id: Long,
	heading: String,
	body: String?,
	activePeriods: ArrayList<ActivePeriod>?
) {
	var heading: String
	var body: String?
	var activePeriods: ArrayList<ActivePeriod>?
	var priority: Int = 0
	var displayBeforeActive: Int = 0

	var url: String? = null
	var urlText: String? = null
	var topBarFlag = false


	init {
		this.heading = heading
		this.body = body
		this.activePeriods = activePeriods
	}

	/**
	 * A null list counts as always active, while an empty list is never active; both bounds are
	 * inclusive, so with start 100 and end 200, now = 200 returns true.
	 */
	fun isCurrentTimeWithinActivePeriods(): Boolean {
		val now = System.currentTimeMillis()
		if (this.activePeriods == null) return true
		for (active in this.activePeriods!!) {
			if (now >= active.start && now <= active.end) {
				return true
			}
		}
		return false
	}

	override fun toString(): String {
		return "Advisory(id=" +
				id +
				", heading=" +
				heading +
				", body=" +
				body +
				", activePeriods=" +
				activePeriods +
				", topBarFlag=" +
				topBarFlag +
				", redDotFlag=" +
				redDotFlag +
				", priority=" +
				priority +
				", displayBeforeActive=" +
				displayBeforeActive +
				", url=" +
				url +
				", urlText=" +
				urlText +
				")"
	}

	var redDotFlag: Boolean = false

	companion object {
		/**
		 * Each element must be a JSON object with numeric start and end; a missing key makes get
		 * return null and the asLong call throw.
		 */
		fun jsonArray2ActivePeriodList(apJsonArray: JsonArray): ArrayList<ActivePeriod> {
			val activePeriodsList = java.util.ArrayList<ActivePeriod>()
			for (apJsonObject in apJsonArray) {
				val start: Long = apJsonObject.asJsonObject.get("start").asLong
				val end: Long = apJsonObject.asJsonObject.get("end").asLong
				val activePeriod = ActivePeriod()
				activePeriod.start = start
				activePeriod.end = end
				activePeriodsList.add(activePeriod)
			}
			return activePeriodsList
		}
	}
}
