/*
 * Handles taps on the debug screen's rows. Each listener is built with a fixed actionId, and
 * onClick uses it to run one action against the owning DebugFragment. Many branches only flip one
 * of the fragment's expanded flags and call buildDebugItems, which rebuilds the list with that
 * section opened or closed. Other branches change the environment, subscription, ad, consent,
 * migration or onboarding state through app-wide singletons and named shared preferences. Most
 * branches that change shown state finish with buildDebugItems, so the rebuilt rows show the new
 * values.
 */
package app.debug

import app.billing.MigrationHandler
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.edit
import app.ads2.AdLog
import app.ads2.InterstitialAdManager
import app.support.AdInspectorCallback
import app.city.TransitHelper
import app.cities.downloadCityData
import app.map2.EnvironmentSwitcher.Environment
import app.map2.EnvironmentHolder
import app.log.AdLogger
import app.logging.Logger2
import app.subscription.NotificationChannelManager
import app.subscription2.SubscriptionDialogFragment
import app.subscription2.SubscriptionManager
import app.subscription2.UpsellManager
import app.tooltip.DispatchAdapter
import com.applovin.sdk.AppLovinSdk
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.UserMessagingPlatform
import com.melvovio.advertising.adlogs.LogViewerActivity
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.advertising.AdManager
import com.melvovio.isubway.advertising.BlendedAds
import com.melvovio.isubway.migration.MigrationActivity
import com.melvovio.isubway.onboarding.OnboardingManager

/**
 * One instance exists per clickable row. actionId is fixed when the row is built and picks the
 * branch below, so the id given to a row must match the branch meant for it.
 */
class DebugMenuListener(
    val fragment: DebugFragment,
    val actionId: Int
) : View.OnClickListener {
    /**
     * The tapped view v is never read; the behavior depends only on actionId. Ids 0 to 27 have
     * their own branches, and every other id goes to the else branch at the end.
     */
    override fun onClick(v: View) {
        val f = fragment
        when (actionId) {
            0 -> {
                // Toggle-then-rebuild pattern, also used by ids 1, 2, 3, 9 and 15. buildDebugItems
                // reads the flag, so flipping it without the rebuild leaves the list unchanged
                // until some later rebuild.
                f.migrationExpanded = !f.migrationExpanded
                f.buildDebugItems()
            }

            1 -> {
                f.viewModelExpanded = !f.viewModelExpanded
                f.buildDebugItems()
            }

            2 -> {
                f.backStackExpanded = !f.backStackExpanded
                f.buildDebugItems()
            }

            3 -> {
                f.purchasesExpanded = !f.purchasesExpanded
                f.buildDebugItems()
            }

            4 -> {
                val manager = SubscriptionManager.getInstance()
                // The query result is not returned here; it is delivered to ShareTokenCallback,
                // which is built around the fragment.
                SubscriptionManager.querySubscriptions(ShareTokenCallback(f))
            }

            5 -> {
                UpsellManager.getInstance()
                val activity = f.requireActivity()
                // Both LiveData values are cast to Int, so a null value makes the cast throw; they
                // must be set before this row is tapped. They go into the bundle as
                // statusBarHeight and navigationBarHeight.
                val topSpacing = f.mapViewModel.getSelectedStop().value as Int
                val bottomSpacing = f.mapViewModel.getStopCount().value as Int
                Logger2.log("b0", "showSubscriptionUpsellFromUserInteraction show upsell screen")
                val bundle = Bundle()
                bundle.putInt("statusBarHeight", topSpacing)
                bundle.putInt("navigationBarHeight", bottomSpacing)
                SubscriptionManager.getInstance()
                // The source is set to Debug and the detail is cleared before the dialog is
                // created, so the dialog does not see values left over from an earlier upsell.
                SubscriptionManager.upsellSource = "Debug"
                SubscriptionManager.getInstance()
                SubscriptionManager.upsellSourceDetail = null
                // The dialog is shown through the activity's fragment manager with the tag w, so
                // the activity owns it and this debug fragment does not.
                SubscriptionDialogFragment.create(bundle).show(activity.supportFragmentManager, "w")
            }

            6 -> {
                val manager = UpsellManager.getInstance()
                val activity = f.activity
                val topSpacing = f.mapViewModel.getSelectedStop().value as Int
                val bottomSpacing = f.mapViewModel.getStopCount().value as Int
                // The activity comes from f.activity, may be null, and is passed on as is. The
                // same two LiveData values used for the upsell dialog go along with it.
                UpsellManager.showFreeTrialAfterRemoteTrigger(activity, topSpacing, bottomSpacing)
            }

            7 -> {
                SubscriptionManager.getInstance()
                val activity = f.requireActivity()
                Logger2.log(SubscriptionManager.TAG, "openSubManageScreen")
                val intent = Intent(Intent.ACTION_VIEW)
                // The subscriptions page opens in whatever app handles ACTION_VIEW for this URL.
                intent.data = Uri.parse("https://play.google.com/store/account/subscriptions")
                activity.startActivity(intent)
            }

            8 -> {
                val manager = com.bumptech.glide.d.O()
                manager.showOnboarding(f.activity)
            }

            9 -> {
                f.serverEndpointExpanded = !f.serverEndpointExpanded
                f.buildDebugItems()
            }

            10 -> {
                val previous = EnvironmentHolder.environment
                // The environment is set first. The analytics user property, the notification
                // register URL and the city data download follow in that order, and the list is
                // rebuilt last.
                EnvironmentHolder.environment = Environment.PRD
                AnalyticsManager.getInstance().updateUserProperty("staging_user", "false")
                NotificationChannelManager.getInstance().updateRegisterUrl(f.activity)
                downloadCityData(f.requireContext(), TransitHelper(27))
                f.buildDebugItems()
            }

            11 -> {
                val previous = EnvironmentHolder.environment
                // Same sequence as id 10, but with STG and staging_user set to true.
                EnvironmentHolder.environment = Environment.STG
                AnalyticsManager.getInstance().updateUserProperty("staging_user", "true")
                NotificationChannelManager.getInstance().updateRegisterUrl(f.activity)
                downloadCityData(f.requireContext(), TransitHelper(27))
                f.buildDebugItems()
            }

            12 -> {
                val onboardingManager = OnboardingManager.getInstance()
                onboardingManager.launchOnboarding(f.activity, false)
            }

            13 -> {
                val server = f.requireActivity()
                    .getSharedPreferences("stgstatus", Context.MODE_PRIVATE)
                // A missing sticky flag reads as false. Example: the first tap reads false,
                // switches to STG and stores true; the next tap reads true, switches to PRD and
                // stores false. So each tap alternates between the two.
                val sticky = server.getBoolean("sticky", false)
                if (!sticky) {
                    val previous = EnvironmentHolder.environment
                    EnvironmentHolder.environment = Environment.STG
                    AnalyticsManager.getInstance().updateUserProperty("staging_user", "true")
                } else {
                    val previous = EnvironmentHolder.environment
                    EnvironmentHolder.environment = Environment.PRD
                    AnalyticsManager.getInstance().updateUserProperty("staging_user", "false")
                }

                NotificationChannelManager.getInstance().updateRegisterUrl(f.activity)
                // edit without commit applies the change asynchronously; the in-memory value
                // updates at once.
                server.edit {
                    putBoolean("sticky", !sticky)
                }

                downloadCityData(f.requireContext(), TransitHelper(27))
                f.buildDebugItems()
            }

            14 -> {
                Logger2.log("t", "User clicked to reset server status")
                val server = f.requireActivity()
                    .getSharedPreferences("stgstatus", Context.MODE_PRIVATE)
                // Clearing stgstatus removes the sticky flag. The environment held in memory is
                // not changed here, and the toast says the reset takes effect on the next restart.
                server.edit {
                    clear()
                }
                Toast.makeText(
                    f.requireActivity(),
                    "Next app restart will reset server", Toast.LENGTH_SHORT
                ).show()
                f.buildDebugItems()
            }

            15 -> {
                f.adsExpanded = !f.adsExpanded
                f.buildDebugItems()
            }

            16 -> {
                val manager = com.bumptech.glide.d.O()
                val activity = f.activity
                Logger2.log("MigrationHandler", "showMigrationOnboarding")
                manager.migrating = true
                val intent = Intent(activity, MigrationActivity::class.java).apply {
                    putExtra("skipIntro", true)
                }

                activity?.startActivity(intent)

                // The blended interstitial is triggered right after startActivity returns, with
                // the same activity value.
                BlendedAds.triggerBlendedInterstitial(activity, 3, null)
            }

            17 -> {
                val cache = AdLogger.getInstance()
                // Ids 17 and 18 are a pair: 17 turns ad logging off and 18 turns it on. Each
                // passes the fragment's context to AdLogger and then rebuilds.
                cache.setLoggingEnabled(f.context, false)
                f.buildDebugItems()
            }

            18 -> {
                val cache = AdLogger.getInstance()
                cache.setLoggingEnabled(f.context, true)
                f.buildDebugItems()
            }

            19 -> f.startActivity(Intent(f.activity, LogViewerActivity::class.java))
            20 -> {
                val ads2Manager = InterstitialAdManager.getInstance()
                val context = f.requireContext()
                ads2Manager.initPrefs(context)
                // The stored flag and the in-memory flag are both written, so the change applies
                // now and after a restart; initPrefs runs first so that prefs is
                // ready.
                ads2Manager.prefs!!.edit {
                    putBoolean("isEnabled", false)
                }

                ads2Manager.enabled = false
                Toast.makeText(
                    f.requireContext(),
                    "Interstitial Notifications disabled", Toast.LENGTH_SHORT
                ).show()
                f.buildDebugItems()
            }

            21 -> {
                val ads2Manager = InterstitialAdManager.getInstance()
                val context = f.requireContext()
                ads2Manager.initPrefs(context)
                // Mirror of id 20: the flag is written to prefs and to memory, this time as true.
                ads2Manager.prefs!!.edit {
                    putBoolean("isEnabled", true)
                }

                ads2Manager.enabled = true

                // The enabled check comes after a second initPrefs call. The toast therefore
                // appears only if enabled is still true after that call.
                val manager = InterstitialAdManager.getInstance()
                manager.initPrefs(f.requireContext())
                if (manager.enabled) {
                    Toast.makeText(
                        f.requireContext(),
                        "Interstitial Notifications enabled", Toast.LENGTH_SHORT
                    ).show()
                }
                f.buildDebugItems()
            }

            22 -> {
                val activity = f.requireActivity()
                AdLog.logRemote("r", "reset consent state")
                val consentInfo = UserMessagingPlatform.getConsentInformation(activity)
                // The UMP consent information is reset first, and then the app's GDPR prefs are
                // cleared. After this, the SDK's stored consent and the app's own GDPR entries
                // both start empty.
                consentInfo.reset()
                val sharedPreferences = activity.getSharedPreferences(
                    "GDPR",
                    Context.MODE_PRIVATE
                )

                sharedPreferences.edit {
                    clear()
                }
            }

            23 -> {
                val onboardingManager = OnboardingManager.getInstance()
                // Same as id 12, but with true as the second argument.
                onboardingManager.launchOnboarding(f.activity, true)
            }

            24 -> {
                val activity = f.activity
                val callback = UrlCheckCallback(f)
                // The consent result goes to UrlCheckCallback, which is built around the fragment.
                f.consentManager.requestConsent(activity, callback)
            }

            25 -> {
                var adManager = AdManager.getInstance()
                // An AdManager is created and registered only if none exists, so an instance is in
                // place before the inspector opens.
                if (adManager == null) {
                    adManager = AdManager()
                    AdManager.setInstance(adManager)
                }

                adManager = AdManager.getInstance()!!
                // Opens the Google Mobile Ads ad inspector; the inspector's result is passed to
                // AdInspectorCallback.
                MobileAds.openAdInspector(
                    f.requireContext(),
                    AdInspectorCallback(25)
                )
            }

            26 -> {
                val context = f.requireContext()
                // Opens the AppLovin mediation debugger for this context.
                AppLovinSdk.getInstance(context).showMediationDebugger()
            }

            27 -> {
                val context = f.requireContext()
                Logger2.log("c", "toggleBlendedDebugMode")

                val prefs = context.getSharedPreferences(
                    "ads_prefs",
                    Context.MODE_PRIVATE
                )

                val isDebugEnabled = prefs.getBoolean("blended_ads_debug", false)
                // commit = true writes synchronously, so the re-read below sees the new value and
                // the toast reports what was actually stored. Example: stored false, write true,
                // re-read true, toast says on.
                prefs.edit(commit = true) { putBoolean("blended_ads_debug", !isDebugEnabled) }

                val isDebugEnabledNow = f.requireContext().getSharedPreferences(
                    "ads_prefs",
                    Context.MODE_PRIVATE
                ).getBoolean("blended_ads_debug", false)
                if (!isDebugEnabledNow) {
                    Toast.makeText(
                        f.requireContext(),
                        "Blended debug - is off", Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        f.requireContext(),
                        "Blended debug - is on", Toast.LENGTH_SHORT
                    ).show()
                }

                f.buildDebugItems()
            }


            else -> {
                // Any id not matched above sets migration_completed to false in the Migration
                // prefs. If the context is null, the prefs step is skipped, but the list is still
                // rebuilt.
                val manager = com.bumptech.glide.d.O()
                val context = f.context
                if (context != null) {
                    val preferences = context.getSharedPreferences("Migration", Context.MODE_PRIVATE)
                    preferences.edit {
                        putBoolean("migration_completed", false)
                    }
                }
                f.buildDebugItems()
            }
        }
    }
}
