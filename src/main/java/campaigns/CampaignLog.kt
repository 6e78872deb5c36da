package campaigns

import app.ads2.AdLog

/**
 * The ad log as the home screen writes to it: debug entries and remote breadcrumbs.
 */
object CampaignLog {
    @JvmStatic
    fun d(tag: String, message: String) = AdLog.debug(tag, message)

    @JvmStatic
    fun breadcrumb(tag: String, message: String) = AdLog.logRemote(tag, message)
}
