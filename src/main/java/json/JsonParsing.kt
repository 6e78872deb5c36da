package json

import com.google.gson.JsonElement
import com.google.gson.JsonParser

/**
 * Gson's JSON reader under the name the geo-truth postal code lookup calls it by.
 */
object JsonParsing {
    fun parse(json: String): JsonElement = JsonParser.parseString(json)
}
