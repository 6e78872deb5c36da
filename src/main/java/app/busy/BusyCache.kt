package app.busy

/**
 * The crowding reports made on this device while the app runs, per city and station, with the
 * last average, the last report and its time per station. Values run from 1 (less busy) to 5
 * (packed).
 */
object BusyCache {
    /** The last average per station; 0 when no report was made. */
    @JvmField
    val busyCounts = HashMap<String, Int>()

    /**
     * The last single report per station, not the average.
     */
    @JvmField
    val lastCounts = HashMap<String, Int>()

    /**
     * Time of the last report in epoch milliseconds, read by canReport.
     */
    @JvmField
    val lastUpdateTimes = HashMap<String, Long>()

    /**
     * Keyed "city/station"; a null city gives the key "null/station".
     */
    private val reports = HashMap<String, ArrayList<Int>>()

    /** A station takes a new report five minutes after the last one. */
    private const val REPORT_INTERVAL = 300 * 1000L

    @JvmStatic
    fun contains(stationId: String): Boolean = busyCounts.containsKey(stationId)

    @JvmStatic
    fun canReport(stationId: String): Boolean {
        // A station never reported can report at once. For example, a report at time t allows the
        // next from t + 300000 ms.
        val last = lastUpdateTimes[stationId] ?: return true
        return System.currentTimeMillis() - last >= REPORT_INTERVAL
    }

    @JvmStatic
    fun getBusyLevel(stationId: String): Int = busyCounts[stationId] ?: 0

    @JvmStatic
    @Synchronized
    fun saveValue(city: String?, stationId: String, value: Int) {
        reports.getOrPut("$city/$stationId") { ArrayList() }.add(value)
        lastCounts[stationId] = value
        lastUpdateTimes[stationId] = System.currentTimeMillis()
    }

    /**
     * A read of the station's reports; its subscriber gets them on the main thread.
     */
    @JvmStatic
    fun loadBusyData(city: String?, stationId: String): BusyQuery = BusyQuery(city, stationId)

    @JvmStatic
    @Synchronized
    fun readValues(city: String?, stationId: String): List<Int> = ArrayList(reports["$city/$stationId"] ?: emptyList())
}
