package search.network

import android.content.Context
import app.util.DisplayUtils
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import app.subscription2.Logger2

/**
 * Represents an individual service with timing information.
 * Handles conversion of timestamps to appropriate display formats.
 */
class Arrival(
    /**
     * Get the raw service data used to create this service
     */
    val payload: JSONObject,
    /**
     * Get the timeZone used to format times
     */
    val timeZoneId: String
) {
    /**
     * TAG for logging
     */
    val logTag = Arrival::class.java.getSimpleName()

    /**
     * SimpleDateFormat for time parsing and formatting, in the station's timezone when one is set
     */
    val timeFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH).apply {
        // An empty id keeps the device default zone. An unknown id makes TimeZone fall back to
        // GMT.
        if (timeZoneId.length > 0) {
            setTimeZone(TimeZone.getTimeZone(timeZoneId))
        }
    }

    /**
     * Get expected time of arrival
     * @return String representation of estimated arrival time or empty string
     */
    fun getEta(): String {
        // org.json gives an empty string when the key is missing, and other value types come back
        // as their string form.
        return payload.optString("eta")
    }

    /**
     * Get ETA as machine timestamp
     * @return Long timestamp in milliseconds
     */
    val etaMachine: Long
        get() = payload.optLong("eta_machine", 0)

    /**
     * Get ETA timestamp in ISO format
     *
     */
    public val etaTimestamp: String
        get() = payload.optString("eta_timestamp", "")

    /**
     * Get expected time of departure
     * @return String representation of estimated departure time or empty string
     */
    fun getEtd(): String {
        return payload.optString("etd")
    }

    /**
     * Get ETD as machine timestamp
     * @return Long timestamp in milliseconds
     */
    fun getEtdMachine(): Long {
        return payload.optLong("etd_machine", 0)
    }

    /**
     * Gets ETD timestamp in ISO format
     *
     */
    public val etdTimestamp: String
        get() = payload.optString("etd_timestamp", "")

    /**
     * Get the service identifier
     * @return String representing the service identifier or empty string
     */
    fun getService(): String {
        return payload.optString("service")
    }

    /**
     * Get the identifier of the vehicle running the service
     * @return String vehicle identifier or empty string
     */
    fun vehicleId(): String {
        return payload.optString("vehicle_id")
    }

    /**
     * Get the live status reported for the service
     * @return String live status or empty string
     */
    fun liveStatus(): String {
        return payload.optString("live_status")
    }

    /**
     * The live time text as the bus stops screen shows it, empty when there is none
     */
    fun timeText(context: Context?): String = getLiveTimeString(context) ?: ""

    /**
     * Get the Base64 icon of the service's transport type
     * @return String icon data or empty string
     */
    val iconData: String
        get() = payload.optString("icon")

    /**
     * Get scheduled time of departure
     * @return String representation of scheduled departure time or empty string
     */
    fun getStd(): String {
        return payload.optString("std")
    }

    /**
     * Get STD as machine timestamp
     * @return Long timestamp in milliseconds
     */
    fun getStdMachine(): Long {
        return payload.optLong("std_machine", 0)
    }

    /**
     * Gets STD timestamp in ISO format
     *
     */
    public val stdTimestamp: String
        get() = payload.optString("std_timestamp", "")

    /**
     * Formats a timestamp in milliseconds as HH:mm
     * @param timeMillis Time in milliseconds
     * @return Formatted time string
     */
    public fun formatTimeMillis(timeMillis: Long): String {
        val calendar: Calendar? = Calendar.getInstance()

        // Use station's timezone for formatting
        if (!timeZoneId.isEmpty()) {
            calendar!!.setTimeZone(TimeZone.getTimeZone(timeZoneId))
        }

        calendar!!.setTimeInMillis(timeMillis)
        return timeFormat.format(calendar.getTime())
    }

    /**
     * Formats an ISO timestamp as HH:mm in station's timezone
     * @param timestamp ISO timestamp string
     * @return Formatted time string or empty string on error
     */
    fun formatIsoTimestamp(timestamp: String?): String {
        try {
            // Parse the ISO timestamp
            val isoFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
            // A null timestamp throws here, and the catch below turns that into an empty string.
            val date: Date? = isoFormat.parse(timestamp)

            if (date == null) return ""

            // Format in station's timezone
            val displayFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
            if (!timeZoneId.isEmpty()) {
                displayFormat.setTimeZone(TimeZone.getTimeZone(timeZoneId))
            }

            return displayFormat.format(date)
        } catch (e: Exception) {
            Logger2.log(logTag, "Error parsing timestamp: " + timestamp + ", " + e.message)
            return ""
        }
    }

    /**
     * Gets the appropriate live time string for display
     * @param context Application context for time format preference
     * @return Formatted time string based on user preference
     */
    fun getLiveTimeString(context: Context?): String? {
        // Check if ETD is available
        var timeStr: String?
        if (getEtdMachine() > 0) {
            Logger2.log(logTag, "Using etd_machine for getLiveTimeString: " + getEtdMachine())
            timeStr = formatTimeMillis(getEtdMachine())
        } else if (!etdTimestamp.isEmpty()) {
            Logger2.log(logTag, "Using etd_timestamp for getLiveTimeString: " + etdTimestamp)
            timeStr = formatIsoTimestamp(etdTimestamp)
        } else if (!getEtd().isEmpty()) {
            Logger2.log(logTag, "Using etd string for getLiveTimeString: " + getEtd())
            // Ensure proper formatting for string time
            timeStr = reformatTimeString(getEtd())
        } else if (etaMachine > 0) {
            Logger2.log(logTag, "Using eta_machine for getLiveTimeString: " + etaMachine)
            timeStr = formatTimeMillis(etaMachine)
        } else if (!etaTimestamp.isEmpty()) {
            Logger2.log(logTag, "Using eta_timestamp for getLiveTimeString: " + etaTimestamp)
            timeStr = formatIsoTimestamp(etaTimestamp)
        } else if (!getEta().isEmpty()) {
            Logger2.log(logTag, "Using eta string for getLiveTimeString: " + getEta())
            // Ensure proper formatting for string time
            timeStr = reformatTimeString(getEta())
        } else {
            Logger2.log(logTag, "Falling back to standard time for getLiveTimeString")
            // Fall back to standard time
            if (getStdMachine() > 0) {
                Logger2.log(logTag, "Using std_machine for getTimeString: " + getStdMachine())
                timeStr = formatTimeMillis(getStdMachine())
            } else if (!stdTimestamp.isEmpty()) {
                Logger2.log(logTag, "Using std_timestamp for getTimeString: " + stdTimestamp)
                timeStr = formatIsoTimestamp(stdTimestamp)
            } else {
                // Use the STD string and reformat it
                Logger2.log(logTag, "Using std string for getTimeString: " + getStd())
                val date: Date? = timeFormat.parse(getStd(), ParsePosition(0))
                if (date != null) {
                    val ret: String? = timeFormat.format(date)
                    timeStr = if ((ret != null)) ret else ""
                } else {
                    timeStr = ""
                }
            }
        }

        // Apply user's time format preference
        if (!android.text.format.DateFormat.is24HourFormat(context)) {
            // Convert to 12-hour format if preferred
            try {
                // If the conversion throws, the 24-hour string is kept.
                timeStr = DisplayUtils.to12HourFormat(timeStr)
            } catch (e: Exception) {
                Logger2.log(logTag, "Error converting to 12h format: " + timeStr + ", " + e.message)
            }
        }

        return timeStr
    }

    /**
     * Reformats a time string to ensure consistent HH:mm format
     * @param timeStr Time string to reformat
     * @return Properly formatted time string
     */
    private fun reformatTimeString(timeStr: String?): String? {
        try {
            // If it's already in HH:mm format, just return a standardized version
            val date: Date? = timeFormat.parse(timeStr)
            if (date != null) {
                val ret: String? = timeFormat.format(date)
                return if ((ret != null)) ret else timeStr
            }
        } catch (e: Exception) {
            Logger2.log(logTag, "Error parsing time string: " + timeStr + ", " + e.message)
        }

        return timeStr
    }


    /**
     * Parses a timestamp string to milliseconds since epoch
     * @param timestamp Timestamp string
     * @return Time in milliseconds
     */
    private fun parseTimestampToMillis(timestamp: String?): Long {
        try {
            // Parse as an ISO timestamp
            val isoFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"))
            val date: Date? = isoFormat.parse(timestamp)

            // Every failure returns 0, which getMinutesUntil treats as having no target.
            if (date == null) return 0


            // Get the calendar instance for the station's timezone
            if (!timeZoneId.isEmpty()) {
                // Convert UTC time to the station's timezone
                val utcCalendar: Calendar? = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                utcCalendar!!.setTime(date)

                val stationCalendar: Calendar? = Calendar.getInstance(TimeZone.getTimeZone(timeZoneId))
                stationCalendar!!.setTimeInMillis(utcCalendar.getTimeInMillis())

                return stationCalendar.getTimeInMillis()
            }

            // If no timezone specified, just use the parsed date
            return date.getTime()
        } catch (e: Exception) {
            Logger2.log(logTag, "Error parsing timestamp to millis: " + timestamp + ", " + e.message)
            return 0
        }
    }

    /**
     * Parse a time string in HH:mm format to milliseconds
     * @param timeStr Time string in HH:mm format
     * @return Time in milliseconds
     */
    private fun parseTimeStringToMillis(timeStr: String?): Long {
        // Try to parse as HH:MM
        try {
            // parseTimeToMillis already catches its own errors and returns 0, so this catch only
            // adds a log line.
            return parseTimeToMillis(timeStr)
        } catch (e: Exception) {
            Logger2.log(logTag, "Error trying to parse time to millis: " + timeStr + ", " + e.message)
        }

        // Could not parse the time
        return 0
    }

    /**
     * Converts an HH:mm time string to milliseconds
     * @param timeStr Time string in HH:mm format
     * @return Time in milliseconds
     */
    private fun parseTimeToMillis(timeStr: String?): Long {
        try {
            val date: Date? = timeFormat.parse(timeStr)
            if (date == null) return 0

            // Create a Calendar for today
            val today: Calendar? = Calendar.getInstance()
            if (!timeZoneId.isEmpty()) {
                today!!.setTimeZone(TimeZone.getTimeZone(timeZoneId))
            }

            // Create a Calendar for the given time
            val timeCal: Calendar? = Calendar.getInstance(timeFormat.getTimeZone())
            timeCal!!.setTime(date)

            // Copy hour and minute components
            today!!.set(Calendar.HOUR_OF_DAY, timeCal.get(Calendar.HOUR_OF_DAY))
            today.set(Calendar.MINUTE, timeCal.get(Calendar.MINUTE))
            // Seconds and milliseconds are zeroed, so the result always falls on a whole minute of
            // today.
            today.set(Calendar.SECOND, 0)
            today.set(Calendar.MILLISECOND, 0)

            return today.getTimeInMillis()
        } catch (e: Exception) {
            Logger2.log(logTag, "Error parsing time to millis: " + timeStr + ", " + e.message)
            return 0
        }
    }

    /**
     * Gets the minutes until the service departs or arrives
     * @return Minutes until the service
     */
    fun getMinutesUntil(): Long {
        try {
            // Get current time in station's timezone
            val now: Calendar? = Calendar.getInstance()
            if (!timeZoneId.isEmpty()) {
                now!!.setTimeZone(TimeZone.getTimeZone(timeZoneId))
            }
            val nowMillis: Long = now!!.getTimeInMillis()

            // "due now" in etd or eta, in any letter case, returns 0 before any timestamp is read.
            if(getEtd().equals("due now", ignoreCase = true) || getEta().equals("due now", ignoreCase = true)) {
                return 0
            }

            // Prioritize different timestamps, preferring machine timestamps first if available
            var targetTimeMillis: Long = 0

            // First check ETD (estimated departure time)
            if (getEtdMachine() > 0) {
                // Use ETD machine timestamp if available
                Logger2.log(logTag, "Using etd_machine for dateTimeToMinutes: " + getEtdMachine())
                targetTimeMillis = getEtdMachine()
            } else if (!etdTimestamp.isEmpty()) {
                // Use ETD ISO timestamp if available
                Logger2.log(logTag, "Using etd_timestamp for dateTimeToMinutes: " + etdTimestamp)
                targetTimeMillis = parseTimestampToMillis(etdTimestamp)
            } else if (!getEtd().isEmpty()) {
                // Use ETD string if available
                Logger2.log(logTag, "Using etd string for dateTimeToMinutes: " + getEtd())
                targetTimeMillis = parseTimeStringToMillis(getEtd())
            }
            // Then check ETA (estimated arrival time)
            else if (etaMachine > 0) {
                // Use ETA machine timestamp if available
                Logger2.log(logTag, "Using eta_machine for dateTimeToMinutes: " + etaMachine)
                targetTimeMillis = etaMachine
            } else if (!etaTimestamp.isEmpty()) {
                // Use ETA ISO timestamp if available
                Logger2.log(logTag, "Using eta_timestamp for dateTimeToMinutes: " + etaTimestamp)
                targetTimeMillis = parseTimestampToMillis(etaTimestamp)
            } else if (!getEta().isEmpty()) {
                // Use ETA string if available
                Logger2.log(logTag, "Using eta string for dateTimeToMinutes: " + getEta())
                targetTimeMillis = parseTimeStringToMillis(getEta())
            }
            // Finally, fall back to STD (scheduled departure time)
            else if (getStdMachine() > 0) {
                // Use STD machine timestamp if available
                Logger2.log(logTag, "Using std_machine for dateTimeToMinutes: " + getStdMachine())
                targetTimeMillis = getStdMachine()
            } else if (!stdTimestamp.isEmpty()) {
                // Use STD ISO timestamp if available
                Logger2.log(logTag, "Using std_timestamp for dateTimeToMinutes: " + stdTimestamp)
                targetTimeMillis = parseTimestampToMillis(stdTimestamp)
            } else if (!getStd().isEmpty()) {
                // Use STD string if available
                Logger2.log(logTag, "Using std string for dateTimeToMinutes: " + getStd())
                targetTimeMillis = parseTimeStringToMillis(getStd())
            }

            // A target of 0 or below counts as unknown.
            if (targetTimeMillis > 0) {
                // Calculate difference in minutes
                val diffMillis: Long = targetTimeMillis - nowMillis
                // toMinutes truncates toward zero: 90 seconds ahead gives 1, and 90 seconds past
                // gives -1.
                val diffMinutes: Long = TimeUnit.MILLISECONDS.toMinutes(diffMillis)
                Logger2.log(logTag, "Time difference in minutes: " + diffMinutes)
                return diffMinutes
            }
        } catch (e: Exception) {
            Logger2.log(logTag, "Error in dateTimeToMinutes: " + e.message)
            e.printStackTrace()
        }

        // If we couldn't parse anything, return MAX_VALUE to indicate it's far in the future
        Logger2.log(logTag, "Returning MAX_VALUE for dateTimeToMinutes")
        // The sentinel is Int.MAX_VALUE widened to Long (2147483647 minutes), not Long.MAX_VALUE.
        return Int.Companion.MAX_VALUE.toLong()
    }
}
