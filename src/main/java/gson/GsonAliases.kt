package gson

/** The advisories' names for Gson's JSON tree types. */
typealias JsonArray = com.google.gson.JsonArray
