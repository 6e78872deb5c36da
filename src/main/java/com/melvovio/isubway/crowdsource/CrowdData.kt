/*
 * Gson fills time and value from the JSON keys of the same names; either stays null when absent.
 */
package com.melvovio.isubway.crowdsource

import com.google.gson.annotations.SerializedName

data class CrowdData(
    @SerializedName("time")
    var time: Long? = null,

    @SerializedName("value")
    var value: Int? = null
)
