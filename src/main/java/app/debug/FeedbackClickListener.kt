/*
 * Handles every click in the feedback dialog, and the integer action given at construction picks
 * the branch: 0, 1 and any value above 3 dismiss the fragment, 2 queues a background task and logs
 * the help event, and 3 submits. Submitting reads the typed text and the fragment's view model and
 * builds a UserFeedback record. It pushes that record to the database under a path built from d.a,
 * then swaps the form for the thanks layout and schedules a DispatchTask. All view access goes
 * through fragment.binding, so clicks must arrive while the fragment's view exists.
 */
package app.debug

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.action.TransitNetwork
import app.ads.MultiActionTask
import app.ads2.BackgroundExecutors
import app.bundle.DispatchTask
import app.city.TransitHelper
import app.subscription2.DispatchingListener
import com.bumptech.glide.d
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.feedback.UserFeedback
import com.google.firebase.FirebaseApp
import database.Database
import display.DisplayUtils
import logging.Logger
import app.config.RemoteConfig
import util.StringUtils
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class FeedbackClickListener(
    private val fragment: FeedbackDialogFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> fragment.dismiss() // Backdrop
            1 -> fragment.dismiss() // Close Button
            2 -> { // Help Link
                // activity is null once the fragment is detached; then no task is queued, but the
                // help event is still logged.
                fragment.activity?.let { act ->
                    BackgroundExecutors.cachedPool.execute(MultiActionTask(13, act, DispatchingListener(act, 14)))
                }
                AnalyticsManager.getInstance().logEvent(fragment.helpEvent)
            }
            3 -> { // Submit Button
                // Without a context the whole submit branch is skipped, so neither the database
                // write nor the switch to the thanks layout happens.
                if (fragment.context != null) {
                    // close soft keyboard
                    val imm = fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(fragment.binding.feedbackInput.windowToken, 0)
                    AnalyticsManager.getInstance().logEvent(fragment.submitEvent)
                    // write feedback to database
                    val text = fragment.binding.feedbackInput.text.toString()
                    val requireContext = fragment.requireContext()
                    // Null when the view model or its live data holds no value; the line label
                    // below then becomes null as well.
                    val network: TransitNetwork? = fragment.viewModel?.clusterData?.value
                    Logger.log("d", "write to database")
                    // user id
                    if (d.a != null) {
                        val databaseName = RemoteConfig.getInstance().getString("user_feedback_database")
                        // A non-blank name from remote config selects that named database on the
                        // default FirebaseApp; a blank one falls back to the default instance.
                        val db = if (!StringUtils.isBlank(databaseName)) Database.getInstance(FirebaseApp.getInstance(), databaseName) else Database.getInstance()

                        // write the feedback to database
                        val reference = d.a?.let { db.getReference("feedback/$it") }
                        // A freshly generated child key, so repeated submissions add separate
                        // entries rather than overwrite each other.
                        val id = reference?.newChild()?.key
                        val hashMap = hashMapOf<String?, Any?>()
                        // With no map version nothing is written, yet the code below still shows
                        // the thanks layout.
                        if (TransitHelper.getInstance().getMapVersion(requireContext) != null) {
                            val lineLabel = network?.legData?.getMelvovioAppLabel("")
                            val deviceInfo = Build.MANUFACTURER + " " + Build.MODEL
                            val appVersion = DisplayUtils.getVersionName(requireContext)
                            val mapVersion = TransitHelper.getInstance().getMapVersion(requireContext)
                            val androidVersion = Build.VERSION.RELEASE
                            // The timestamp uses the London zone whatever the device setting is,
                            // and the z pattern appends that zone's short name, such as GMT or
                            // BST.
                            val now = Instant.now().atZone(ZoneId.of("Europe/London"))
                                .format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss z"))
                            hashMap[id] = UserFeedback(
                                text,
                                "android",
                                appVersion,
                                androidVersion,
                                lineLabel,
                                mapVersion,
                                deviceInfo,
                                now
                            )
                            // update merges this one keyed entry into the children already at the
                            // path instead of replacing them.
                            reference?.update(hashMap)
                        }
                    } else {
                        Logger.log("d", "write to database - user id is null, abort")
                    }
                    // Reached whether or not anything was written, so every submit made with a
                    // context ends on the thanks view.
                    fragment.binding.formLayout.visibility = View.GONE
                    fragment.binding.thanksLayout.visibility = View.VISIBLE
                    // Posted to the main looper with a 10000 ms delay, so DispatchTask runs about
                    // ten seconds after the submit.
                    Handler(Looper.getMainLooper()).postDelayed(DispatchTask(fragment, 22), 10000)
                }
            }
            else -> fragment.dismiss() // Thanks Layout click dismiss
        }
    }
}
