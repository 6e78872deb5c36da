/*
 * Builds a cluster advisory from a JSON object by reading id, heading and body directly and
 * turning the active_periods and clusters arrays into lists through companion helpers, then
 * passing everything to the primary constructor.
 */
package com.melvovio.isubway.stationstatus

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import advisories.ActivePeriod

/**
 * An advisory that applies to the station clusters listed in [clusters].
 */
class ClusterAdvisory(
	id: Long,
	heading: String,
	body: String?,
	activePeriods: ArrayList<ActivePeriod>?,
	clusters: ArrayList<String>
) : Advisory(id, heading, body, activePeriods) {
	var clusters: ArrayList<String> = clusters

	/**
	 * Heading and body are read with asString, so both keys must be present with string values
	 * even though body is nullable in the class.
	 */
	constructor(jsonObject: JsonObject) : this(
		jsonObject.get("id").asLong,
		jsonObject.get("heading").asString,
		jsonObject.get("body").asString,
		activePeriodsOf(jsonObject),
		clustersOf(jsonObject)
	)

	/**
	 * Matches Advisory's format but adds clusters after activePeriods.
	 */
	override fun toString(): String {
		return "ClusterAdvisory(id=" +
				this.id +
				", heading=" +
				this.heading +
				", body=" +
				this.body +
				", activePeriods=" +
				this.activePeriods +
				", clusters=" +
				this.clusters +
				", topBarFlag=" +
				this.topBarFlag +
				", redDotFlag=" +
				this.redDotFlag +
				", priority=" +
				this.priority +
				", displayBeforeActive=" +
				this.displayBeforeActive +
				", url=" +
				this.url +
				", urlText=" +
				this.urlText +
				")"
	}

	companion object {
		private fun activePeriodsOf(jsonAdvisory: JsonObject): ArrayList<ActivePeriod> {
			// The key must exist and hold an array; a missing key or another JSON type makes the
			// cast throw.
			val apJsonArray = jsonAdvisory.asMap()["active_periods"] as JsonArray
			return Advisory.jsonArray2ActivePeriodList(apJsonArray)

		}

		private fun clustersOf(jsonAdvisory: JsonObject): ArrayList<String> {
			// Each element is read with asString, so ["A1","B2"] yields [A1, B2], and a numeric
			// element becomes its text.
			val clusterJsonArray = jsonAdvisory.asMap()["clusters"] as JsonArray
			val clusterList: ArrayList<String> = java.util.ArrayList<String>()
			for (clusterJsonObject in clusterJsonArray) {
				val cluster: String = clusterJsonObject.asString
				clusterList.add(cluster)
			}
			return clusterList
		}
	}
}
