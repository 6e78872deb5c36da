package adsession

import app.ads2.AdLog

/**
 * The ad session's log, under the name the deep-link code uses; hands on to [AdLog].
 */
object AdLogger {
    @JvmStatic
    fun log(tag: String, message: String) = AdLog.debug(tag, message)
}
