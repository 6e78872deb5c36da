/*
 * Builds Journey objects from either an offline chain of PathNode links or an online routing JSON
 * response, and also provides logcat wrappers gated by debugEnabled and an 8-character geohash
 * encoder. The offline path walks `previous` links to find the end node, then appends one leg per
 * service segment through TransitHelper, with optional walking legs to points of interest. The
 * online path sums leg durations, derives the total time from the first start and last end
 * timestamps, folds WAIT legs into the following leg, and rebuilds each transit leg's
 * intermediate_stops_plus by linking stop codes through the network. Both paths produce a result
 * with the keys journey, fromcluster and tocluster, optional from_poi_id and to_poi_id, and an
 * online flag.
 */
package app.journey2

import android.os.Bundle
import android.util.Log
import app.action.PathNode
import app.action.TransitNetwork
import app.city.TransitHelper
import app.directions.ClusterPair
import app.directions.Journey
import com.melvovio.analytics.AnalyticsManager
import logging.Logger2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.text.DateFormat
import java.util.Calendar
import java.util.SimpleTimeZone
import kotlin.math.abs

/**
 * The push and notification logger (tag "T4.c"; logcat only while debugEnabled is on) and the
 * assembly of journey results from an offline path or an online routing response.
 */
abstract class AppLogger {
  companion object
  {
    @JvmStatic
    fun encodeGeohash(lat: Double, lng: Double): String {
      val latInterval = doubleArrayOf(-90.0, 90.0)
      val lngInterval = doubleArrayOf(-180.0, 180.0)
      val geohash = StringBuilder()

      // Out-of-range coordinates make require throw IllegalArgumentException before any bits are
      // computed.
      require(lat in -90.0..90.0 && lng in -180.0..180.0)

      for (i in 0..7) {
        var currentByte = 0
        for (j in 0..4) {
          // The parity comes from the global bit index, not j, so alternation carries across
          // characters. Because 5 is odd, character 1 starts on latitude while character 0 starts
          // on longitude.
          val isEvenBit = (i * 5 + j) % 2 == 0
          val value = if (isEvenBit) lng else lat
          val interval = if (isEvenBit) lngInterval else latInterval
          val mid = (interval[0] + interval[1]) / 2
          if (value > mid) {
            currentByte = (currentByte shl 1) + 1
            interval[0] = mid
          } else {
            currentByte = currentByte shl 1
            interval[1] = mid
          }
        }
        // Five shifted bits can only produce 0..31, so this check always passes and the index into
        // the 32-character alphabet is in range.
        require(currentByte in 0..31)
        geohash.append("0123456789bcdefghjkmnpqrstuvwxyz"[currentByte])
      }

      return geohash.toString()
    }
    // Switches debug and error logging on and off
    @JvmField
    var debugEnabled = false

    @JvmStatic
    fun log(tag: String?, message: String) {
      if (debugEnabled) Log.v(tag, message)
    }

    @JvmStatic
    fun info(tag: String?, message: String) {
      if (debugEnabled) Log.i(tag, message)
    }

    @JvmStatic
    fun warn(tag: String?, message: String) {
      if (debugEnabled) Log.w(tag, message)
    }

    @JvmStatic
    fun warning(tag: String?, message: String) = warn(tag, message)

    // Set from the debug screen; read where the verbose logcat check was inlined.
    @JvmField
    var loggingEnabled = false

    @JvmField
    var verbose = false

    @JvmStatic
    fun parseRoute(network: TransitNetwork, fromCluster: ClusterPair, toCluster: ClusterPair, responseJson: String): Journey =
      buildOnlineResult(network, fromCluster, toCluster, responseJson)

    @JvmStatic
    fun parseJourney(network: TransitNetwork, fromCluster: ClusterPair, toCluster: ClusterPair, responseJson: String): Journey =
      buildOnlineResult(network, fromCluster, toCluster, responseJson)

    @JvmStatic
    fun logDebug(tag: String, message: String) {
      if (debugEnabled) Log.d(tag, message)
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
      if (debugEnabled) Log.e(tag, message)
    }

    // ── JSON leg assembly ─────────────────────────────────────────────────────

    @JvmStatic
    fun buildOfflineResult(
      fromCluster: ClusterPair,
      toCluster: ClusterPair,
      firstLeg: PathNode?
    ): Journey {
      val isoDateFormat: DateFormat = Journey.isoDateFormat
      // If firstLeg is null, the Journey carries only failed=true. Otherwise it gets journey data,
      // cluster ids and online=false.
      val result = JSONObject()
      try {
        if (firstLeg == null) {
          result.put("failed", true)
          Logger2.log("c", "offline result = $result")
          return Journey(result)
        } else {
          Logger2.log("c", "first leg = $firstLeg")
          // Follows `previous` links from firstLeg until none remains. The last node reached is
          // treated as the end of the journey.
          var finalLeg: PathNode = firstLeg
          Logger2.log("c", "final leg = $finalLeg")
          var nextLeg = finalLeg.previous
          while (nextLeg != null) {
            Logger2.log("c", "final leg change to = $nextLeg")
            finalLeg = nextLeg
            nextLeg = finalLeg.previous
          }
          Logger2.log("c", "final leg now = $finalLeg")
          // The cost difference is taken as minutes. For example, costs of 40 and 10 give 30,
          // before any walking minutes are added.
          var totalDuration = (firstLeg.cost - finalLeg.cost)
          Logger2.log("c", "cost = $totalDuration")

          val journeyData = JSONObject()
          result.put("journey", journeyData)
          val legList = JSONArray()
          if (fromCluster.poi != null) {
            TransitHelper.appendWalkLeg(legList, fromCluster.poi!!, firstLeg, true)
            // abs guards against a negative walking time, which would otherwise shorten the total.
            totalDuration += abs(fromCluster.poi!!.getWalkingMinutes())
          }
          var currentLeg: PathNode? = firstLeg
          // Each pass appends a leg from the current node to the node where its service ends. The
          // loop stops only when that node is the same instance as finalLeg, since !== compares
          // references.
          do {
            Logger2.log("c", "firstLeg  = $currentLeg")
            val nextNode = TransitHelper.getLastLegForService(currentLeg!!)
            Logger2.log("c", "lastLeg  = $nextNode")
            TransitHelper.appendLeg(legList, currentLeg, nextNode)
            currentLeg = nextNode
          } while (currentLeg !== finalLeg)
          if (toCluster.poi != null) {
            TransitHelper.appendWalkLeg(legList, toCluster.poi!!, finalLeg, false)
            totalDuration += abs(toCluster.poi!!.getWalkingMinutes())
          }

          journeyData.put("duration_mins", totalDuration)
          // Milliseconds are derived from minutes. For example, 30 minutes becomes 1,800,000.
          // duration_travelling repeats the minute value.
          journeyData.put("duration", totalDuration * 60000)
          journeyData.put("duration_travelling", totalDuration)
          journeyData.put("leg_list", legList)
          result.put("fromcluster", fromCluster.clusterId)
          result.put("tocluster", toCluster.clusterId)
          if (fromCluster.poi != null) {
            result.put("from_poi_id", fromCluster.poi!!.id)
          }
          if (toCluster.poi != null) {
            result.put("to_poi_id", toCluster.poi!!.id)
          }
          result.put("online", false)
        }
      } catch (ex: Exception) {
        // Any exception is only printed, and the partly filled result is still wrapped and
        // returned. That result may lack duration keys or the online flag.
        ex.printStackTrace()
      }
      Logger2.log("c", "offline result = $result")
      return Journey(result)
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun buildOnlineResult(
      network: TransitNetwork,
      fromCluster: ClusterPair,
      toCluster: ClusterPair,
      responseJson: String
    ): Journey {
      val isoDateFormat: DateFormat = Journey.isoDateFormat
      // Malformed JSON throws JSONException here, before any analytics work.
      val response = JSONObject(responseJson)
      val journeyData = JSONObject()

      // Capture journey time for analytic events later
      val params = Bundle()
      params.putString("start_cluster", fromCluster.clusterId)
      params.putString("end_cluster", toCluster.clusterId)
      try {
        // The time is the device's current moment rendered in GMT. A formatting failure only drops
        // the "time" entry from params.
        val timeFormat = DateFormat.getTimeInstance()
        timeFormat.setTimeZone(SimpleTimeZone(0, "GMT"))
        val dateString = timeFormat.format(Calendar.getInstance().time)
        params.putString("time", dateString)
        Logger2.log("c", "analytics date is [$dateString]")
      } catch (ex: Exception) {
        ex.printStackTrace()
      }

      // getJSONArray throws if leg_list is absent, which aborts the whole build.
      val legList = response.getJSONArray("leg_list")
      var durationSeconds = 0
      for (i in 0 until legList.length()) {
        val leg = legList.getJSONObject(i).getInt("duration")
        durationSeconds += leg
      }
      // Per-leg durations are treated as milliseconds, and integer division by 60000 drops the
      // remainder. For example, a sum of 1,830,000 gives 30.
      journeyData.put("duration_travelling", durationSeconds / 60 / 1000)

      try {
        // The overall duration comes from the first leg's start and the last leg's end timestamps,
        // not from the summed leg durations.
        if (legList.length() > 0) {
          val realStartLeg = legList
            .getJSONObject(0).getJSONObject("start")
          val realFinishLeg = legList
            .getJSONObject(legList.length() - 1).getJSONObject("end")
          AnalyticsManager.getInstance().logEvent("WARNING_invalid_journey_machine_time", params)
          // time_timezone is preferred. time is used only when time_timezone is absent and time is
          // present. If neither key exists, optString yields an empty string, parse fails, and the
          // catch below takes over.
          var statTimeZone: String? = realStartLeg
            .optString("time_timezone")
          if (!realStartLeg.has("time_timezone") && realStartLeg.has("time")) {
            AnalyticsManager.getInstance().logEvent("start_cluster", params)
            statTimeZone = realStartLeg.optString("time")
          }
          var endTimeZone: String? = realFinishLeg.optString("time_timezone")
          if (!realFinishLeg.has("time_timezone") && realFinishLeg.has("time")) {
            AnalyticsManager.getInstance().logEvent("end_cluster", params)
            endTimeZone = realFinishLeg.optString("time")
          }
          val startDt = isoDateFormat.parse(statTimeZone)
          val endDt = isoDateFormat.parse(endTimeZone)
          // This is the absolute difference in whole minutes, truncated.
          val timeDiff = abs(endDt.time - startDt.time) / 60000

          Logger2.log("c", "Leg duration is " + (endDt.time - startDt.time))

          // Spans strictly between 30 and 60 seconds count as 1 minute instead of 0. For example,
          // 45,000 ms gives 1, 20,000 gives 0, and 90,000 gives 1 through timeDiff.
          journeyData.put(
            "duration_mins",
            if (endDt.time - startDt.time > 30000 && endDt.time - startDt.time < 60000) 1L
            else timeDiff
          )
          journeyData.put("duration", abs(endDt.time - startDt.time))


        }
      } catch (ex: Exception) {
        ex.printStackTrace()
        journeyData.put("duration_mins", (durationSeconds / 60000))
        journeyData.put("duration", durationSeconds)
      }
      val fixedLegList = JSONArray()
      var lastWaitTime = 0
      for (i in 0 until legList.length()) {
        val leg = legList.getJSONObject(i)
        // A wait recorded from the preceding WAIT leg is attached to this leg in minutes. For
        // example, 300,000 gives internal_wait_time 5. A WAIT at the very end has no following leg
        // and is lost.
        if (lastWaitTime != 0) {
          Logger2.log("c", "adding a wait [$lastWaitTime] to next leg")
          leg.put("has_wait", true)
          leg.put("internal_wait_time", lastWaitTime / 60000)
          lastWaitTime = 0
        }
        when (legList.getJSONObject(i).optString("mode")) {
          "WAIT" -> {
            Logger2.log("c", "skipping a wait leg")
            lastWaitTime = leg.optInt("duration")
          }

          "WALK" -> fixedLegList.put(leg)

          else -> {
            // intermediate_stops_plus, when present, replaces intermediate_stops as the source of
            // stops.
            var intermediateStops = leg.optJSONArray("intermediate_stops")
            val intermediateStopsPlus = leg.optJSONArray("intermediate_stops_plus")
            if (intermediateStopsPlus != null) {
              intermediateStops = intermediateStopsPlus
            }
            val modIntermediateStops = JSONArray()
            if (intermediateStops != null) {
              Logger2.log(
                "c",
                "intermediate stop processing start [$intermediateStops]"
              )
              // Each stop is linked to the previous stop's code, or to the leg's start code for
              // the first stop. addIntermediateStops fills modIntermediateStops for that pair
              // before the stop itself is appended.
              for (stopIdx in 0 until intermediateStops.length()) {
                val curStop = intermediateStops.optJSONObject(stopIdx)
                if (curStop != null) {
                  val currentCode = curStop.optString("code")
                  if (currentCode != null) {
                    val linkCode =
                      if (stopIdx == 0) leg.optJSONObject("start")?.optString("code")
                      else intermediateStops
                        .optJSONObject(stopIdx - 1)?.optString("code")

                    Logger2.log(
                      "c",
                      "intermediate stop current[$currentCode] prev[$linkCode]"
                    )
                    // If the link code is null, because the start or previous entry is not an
                    // object, the stop is neither linked nor added.
                    linkCode?.let {
                      TransitHelper.addIntermediateStops(
                        network,
                        modIntermediateStops,
                        currentCode,
                        linkCode
                      )
                      modIntermediateStops.put(curStop)
                    }
                    // After the last stop, the leg's end code is linked to it. This keeps the
                    // filled sequence running through to the leg's end.
                    if (stopIdx == intermediateStops.length() - 1) {
                      val endCode = leg.optJSONObject("end")?.optString("code")
                      endCode?.let {
                        Logger2.log(
                          "c", "intermediate stop final link to end[" + endCode +
                            "] current[" + currentCode + "]"
                        )
                        TransitHelper.addIntermediateStops(
                          network,
                          modIntermediateStops,
                          endCode,
                          currentCode
                        )
                      }
                    }
                  }
                }
              }
            } else {
              // With no stop list at all, the end is linked directly to the start. linkCode may be
              // null here and is passed through as is.
              val linkCode = leg.optJSONObject("start")?.optString("code")
              val endCode = leg.optJSONObject("end")?.optString("code")
              endCode?.let {
                Logger2.log(
                  "c", "intermediate stop no intermediates but try to find a link between end[" + endCode +
                    "] start[" + linkCode + "]"
                )
                TransitHelper.addIntermediateStops(
                  network,
                  modIntermediateStops,
                  endCode,
                  linkCode
                )
              }
            }
            // The rebuilt array overwrites any incoming intermediate_stops_plus, even when it
            // ended up empty.
            leg.put("intermediate_stops_plus", modIntermediateStops)
            Logger2.log("c", "intermediate stop processing complete")
            fixedLegList.put(leg)
          }
        }
      }
      journeyData.put("leg_list", fixedLegList)
      // The result has the same shape as the offline result, but with online=true.
      val result = JSONObject()
      result.put("journey", journeyData)
      result.put("fromcluster", fromCluster.clusterId)
      result.put("tocluster", toCluster.clusterId)
      if (fromCluster.poi != null) {
        result.put("from_poi_id", fromCluster.poi!!.id)
      }
      if (toCluster.poi != null) {
        result.put("to_poi_id", toCluster.poi!!.id)
      }
      result.put("online", true)
      Logger2.log("c", "online result = $result")
      return Journey(result)
    }
  }
}
