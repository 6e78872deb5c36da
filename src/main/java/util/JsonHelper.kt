package util

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Small JSON and list helpers of the geo-truth postal code lookup.
 */
object JsonHelper {
    /** The member of the object under key, null when there is none. */
    fun get(obj: JsonObject, key: String): JsonElement? = obj.get(key)

    /** A list holding just the one item. */
    fun <T> wrap(item: T): List<T> = listOf(item)
}
