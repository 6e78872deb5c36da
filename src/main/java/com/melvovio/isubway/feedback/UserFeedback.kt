/*
 * Carries one feedback response with the platform, app and OS versions, city, ota, device and
 * timestamp as nullable strings; it is Serializable, and @Keep stops code shrinking from removing
 * or renaming it.
 */
package com.melvovio.isubway.feedback

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class UserFeedback(
    var response: String? = null,
    var platform: String? = null,
    var appVersion: String? = null,
    var osVersion: String? = null,
    var city: String? = null,
    var ota: String? = null,
    var device: String? = null,
    var timestamp: String? = null
) : Serializable {
}
