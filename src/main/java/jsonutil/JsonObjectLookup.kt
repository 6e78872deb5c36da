package jsonutil

import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Lets callers treat a member set to JSON null the same as a missing one.
 */
object JsonObjectLookup {
    /**
     * The member named key, or null when it is absent or JSON null.
     */
    @JvmStatic
    fun member(root: JsonObject, key: String): JsonElement? = root.get(key)?.takeUnless { it.isJsonNull }
}
