package app.location

import android.location.Location
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import geohash.encodeGeohash
import com.google.gson.JsonParser

/**
 * Resolves postal codes from locally cached geohash records, refreshing the cache from the server
 * at most once per freshness window.
 */
class PostalCodeResolver(
    private val ttlMillis: Long,
    private val refreshIntervalMillis: Long,
    private val maxAccuracy: Float,
    private val prefs: SettingsStore,
    private val apiClient: SignedApiClient,
) {
    private val postalCodeDao = prefs.database.ghdDao()

    companion object {
        /**
         * Generate geohash prefixes from length 2 to [geoHash] length.
         * For "u3nzz": ["u3", "u3n", "u3nz", "u3nzz"]
         */
        fun prefixes(geoHash: String): List<String> = (2..geoHash.length).map { geoHash.take(it) }
    }

    /**
     * Resolve the postal code for the given location.
     * Returns null if the fix has no accuracy or is less accurate than [maxAccuracy].
     */
    suspend fun resolveFromLocation(location: Location): String? {
        // A fix without accuracy is rejected outright rather than treated as precise.
        val accuracy = if (location.hasAccuracy()) location.accuracy else return null
        if (accuracy > maxAccuracy) {
            return null
        }

        val latitude = location.latitude
        val longitude = location.longitude

        return lookupPostalCode(latitude, longitude)

    }

    /**
     * Fetch postalcode data from server and cache it (shortHash only).
     * Skips network call if freshness bit in prefs or Room data is not expired.
     */
    suspend fun fetchAndCache(geohash: String) {
        // Check if we already have a fresh record from Room
        val ghids =prefixes(geohash)
        val cached = postalCodeDao.findByGhIds(ghids)
        val fresh = cached.maxByOrNull { it.duration }
        // The newest cached row decides freshness, since duration holds the time the row was
        // written.
        if (fresh != null && System.currentTimeMillis() - fresh.duration < refreshIntervalMillis) {
            return // Room data is still fresh
        }

        // The sentinel -1 means no request has been stamped yet.
        val ghacStamp = prefs.sharedPreferences().getLong("geo-h-a-c-key", -1L).takeIf { it != -1L }
        if (ghacStamp != null && System.currentTimeMillis() - ghacStamp <= ttlMillis) {
            return // prefs bit says not expired
        }

        // Only the first five characters are sent, so one response covers every finer geohash
        // inside that cell.
        val shortHash = geohash.take(5)
        // Timestamp set BEFORE calling the server
        prefs.sharedPreferences().edit().putLong("geo-h-a-c-key", System.currentTimeMillis()).commit()
        val anyResponse = apiClient.sendSigned(
            "GET",
            "anon/gt-postalcodes",
            JsonObject().toString(),
            SignedApiClient.defaultHeaders(),
            null,
            mapOf(
                "geohash" to shortHash
            )
        )

        if (anyResponse is StringTag) {
            val rawInput = anyResponse.tag

            val jsonArray = rawInput?.let { json ->
                when (val element = JsonParser.parseString(json)) {
                    is JsonNull -> null
                    is JsonArray -> element.asJsonArray
                    else -> null
                }
            }

            val rows = jsonArray?.map { element ->
                val obj = (element as? JsonObject)?.asJsonObject ?: return@map emptyList()

                val gh = obj.get("gh")?.asString ?: return@map emptyList()
                val cc = obj.get("cc")?.asString ?: return@map emptyList()
                val pcJson = (obj.get("pc") as? JsonArray)
                    ?.asJsonArray ?: return@map emptyList()

                val now = System.currentTimeMillis()
                // An empty pc array still stores a row, marking the cell as known to have no
                // postal code.
                if (pcJson.isEmpty()) {
                    // gh → pc=[] → one row with label=null
                    listOf(LocationRecord(duration = now, countrycode = cc, geohash = gh, pc = null))
                } else {
                    pcJson.flatMap { pcEntry ->
                        val pcObj =
                            (pcEntry as? JsonObject)?.asJsonObject ?: return@flatMap emptyList()
                        // Only the first key of each pc object is read; any further keys are
                        // ignored.
                        val pcKey =
                            pcObj.keySet().firstOrNull()
                                ?: return@flatMap emptyList()
                        val innerArray = (pcObj.get(pcKey) as? JsonArray)
                            ?.asJsonArray ?: return@flatMap emptyList()

                        if (innerArray.isEmpty()) {
                            // pc → "pcid" → [] → one row with pc="pcid"
                            listOf(
                                LocationRecord(
                                    duration = now,
                                    countrycode = cc,
                                    geohash = gh,
                                    pc = pcKey
                                )
                            )
                        } else {
                            // pc → "pcid" → ["ghid1", "ghid2", ...] → one row per ghid
                            innerArray.map { ghidElement ->
                                LocationRecord(
                                    duration = now,
                                    countrycode = cc,
                                    geohash = "$gh${ghidElement.asString}",
                                    pc = pcKey
                                )
                            }
                        }
                    }
                }
            }?.flatten()

            // An empty or unparsable response writes nothing, leaving the prefs stamp as the only
            // trace.
            if (!rows.isNullOrEmpty()) {
                postalCodeDao.insertAndReturnIds(rows)
            }
        }
    }

    /**
     * Look up the best postal code for the given location.
     *
     * Calls [fetchAndCache] to get fresh data from the server (if needed),
     * then does one local Room query and picks the best match:
     * 1. Records whose geohash is a prefix of the current geohash
     * 2. Of those with a postal code: pick the row with the longest geohash (most precise)
     * 3. Return its postal code, or null
     */
    suspend fun lookupPostalCode(latitude: Double, longitude: Double): String? {
        // An encoding failure skips the refresh, and the encode below returns null for the same
        // input.
        val ghidToFetch = runCatching { encodeGeohash(latitude, longitude) }.getOrNull()
        if (ghidToFetch != null) {
            fetchAndCache(ghidToFetch)
        }
        val currentGhid = runCatching { encodeGeohash(latitude, longitude) }.getOrNull() ?: return null

        val ghids =prefixes(currentGhid)
        val allRecords = postalCodeDao.findByGhIds(ghids)
        // Rows with a null or empty pc are excluded, so a more precise "no code" row never hides a
        // coarser code.
        val bestLabel = allRecords.filter { !it.pc.isNullOrEmpty() }.maxByOrNull { it.geohash.length }?.pc
        return bestLabel

    }
}
