package com.melvovio.isubway.stationstatus

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/** The elements of a JSON array and the members of a JSON object, as the advisories read them. */
internal val JsonArray.elements: Iterable<JsonElement>
    get() = this

internal val JsonObject.members: Map<String, JsonElement>
    get() = asMap()
