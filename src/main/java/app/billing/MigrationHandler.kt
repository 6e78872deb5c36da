/*
 * Keeps the shared state for moving subscriptions out of separately installed metro apps: the list
 * of entitlements, a migrating flag and the splash controller to resume afterwards. It finds which
 * known metro packages are installed and which of them expose a status content provider that can
 * be queried. The summary methods all read the same subscriptions list to pick a dominant city and
 * type, a plan type, distinct names and status checks. showOnboarding marks migration as running
 * and opens the migration activity. completeMigration stores a flag in the "Migration"
 * preferences, which makes needsMigration false from then on, and hands control back to the splash
 * flow.
 */
package app.billing

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.melvovio.isubway.R
import com.melvovio.isubway.advertising.BlendedAds
import com.melvovio.isubway.app.SplashController
import com.melvovio.isubway.migration.MigrationActivity
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import logging.Logger2

class MigrationHandler {

    /**
     * Set true by showOnboarding and false by completeMigration.
     */
    @JvmField
    var migrating: Boolean = false

    /**
     * When non-null, getDominantCity returns this value and skips counting.
     */
    @JvmField
    var dominantCity: String? = null

    /**
     * When non-null, getDominantType returns this value and skips counting.
     */
    @JvmField
    var dominantType: String? = null

    /**
     * The splash flow that completeMigration resumes; it is cleared afterwards, so only the first
     * completion after it is set resumes it.
     */
    @JvmField
    var controller: SplashController? = null

    /** The debug app picked on the debug screen: its id and its name. */
    @JvmField
    var selectedAppId: String? = null

    @JvmField
    var selectedAppName: String? = null

    /**
     * The city nearest the user's last location fix, found in onboarding: its name, and its label
     * as the city step shows it.
     */
    @JvmField
    var locationCity: String? = null

    @JvmField
    var locationLabel: String? = null

    fun f(): String? = locationCity

    fun e(): String? = locationLabel

    /**
     * Candidate packages that getInstalledMetroApps checks in list order; the result keeps that
     * order.
     */
    val metroPackages = mutableListOf(
        "uk.co.mxdata.barcelonametro",
        "com.melvovio.beijingmetro",
        "uk.co.mxdata.bostonsubway",
        "com.melvovio.chicagometro",
        "uk.co.mxdata.delhimetro",
        "com.mxdata.dubaimetro.Market",
        "com.melvovio.guangzhoumetro",
        "uk.co.mxdata.hamburgmetro",
        "uk.co.mxdata.hongkongmetro",
        "com.melvovio.losangelesmetro",
        "uk.co.mxdata.madridmetro",
        "com.melvovio.manchestermetro",
        "uk.co.mxdata.mexicocitymetro",
        "uk.co.mxdata.munichmetro",
        "uk.co.mxdata.seoulsubway",
        "com.melvovio.shanghaimetro",
        "uk.co.mxdata.singaporemetro",
        "uk.co.mxdata.tokyometro",
        "com.melvovio.torontosubway",
        "com.melvovio.tyneandwearmetro",
        "uk.co.mxdata.washingtonmetro"
    )

    /**
     * Projection for the status provider query; getMigratableApps only checks that a cursor comes
     * back and reads no rows.
     */
    val statusColumns: Array<String?> = arrayOf<String?>(
        "_id", "package_name", "app_name", "sps_city",
        "status", "name", "had_trial", "type",
        "endtime", "starttime"
    )


    /**
     * Display name to city key; mapOf keeps insertion order, so getAppNames lists the names in the
     * order written here.
     */
    val debugApps: Map<String, String> =
        mapOf(
            "Guangzhou Debug App" to "guangzhou",
            "Manchester Debug App" to "manchester",
            "Tyne & Wear Debug App" to "tynewear",
            "Beijing Debug App" to "beijing",
            "Los Angeles Debug App" to "losangeles",
            "Shanghai Debug App" to "shanghai",
            "Chicago Debug App" to "chicago",
            "Hong Kong Debug App" to "hongkong",
            "Madrid Debug App" to "madrid",
            "Mexico City Debug App" to "mexicocity",
            "Hamburg Debug App" to "hamburg",
            "Munich Debug App" to "munich",
            "Delhi Debug App" to "delhi",
            "Tokyo Debug App" to "tokyo",
            "Singapore Debug App" to "singapore",
            "Boston Debug App" to "boston",
            "Seoul Debug App" to "seoul",
            "Washington DC Debug App" to "washington",
            "Barcelona Debug App" to "barcelona",
            "Dubai Debug App" to "dubai",
        )

    fun getAppNames(): MutableList<String> {
        // A new list each call, so callers can edit it without touching debugApps.
        return debugApps.keys.toMutableList()
    }


    /**
     * Asks PackageManager once per entry in metroPackages.
     */
    fun getInstalledMetroApps(context: Context): ArrayList<String> {
        val apps = mutableListOf<String>()

        for (packageName in metroPackages) {
            if (isPackageInstalled(context, packageName)) {
                apps.add(packageName)
            }
        }

        return ArrayList<String>(apps)
    }

    /**
     * Read by every summary method; when empty they give null, false, "free" or an empty list.
     */
    val subscriptions = ArrayList<Entitlement>()

    companion object {
        @JvmStatic
        fun getInstance(): MigrationHandler {
            return com.bumptech.glide.d.O()
        }

        /** The companion under the name the migration activity uses. */
        val Instance get() = this

        // Built on the first read of value; Kotlin's default lazy is synchronized, so concurrent
        // first reads still create one instance.
        @JvmField
        val lazyInstance: Lazy<MigrationHandler> = lazy { MigrationHandler() }

        @JvmStatic
        fun isPackageInstalled(context: Context?, packageName: String): Boolean {
            try {
                if (context != null) {
                    val packageManager = context.getPackageManager()
                    if (packageManager != null) {
                        // API 33 added the PackageInfoFlags overload; older releases only take the
                        // int flags form.
                        if (Build.VERSION.SDK_INT >= 33) {
                            checkNotNull(
                                packageManager.getPackageInfo(
                                    packageName,
                                    PackageManager.PackageInfoFlags.of(0)
                                )
                            )
                        } else {
                            checkNotNull(
                                packageManager.getPackageInfo(
                                    packageName,
                                    0
                                )
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // getPackageInfo throws when the package is not installed, so any exception here
                // counts as not installed.
                return false
            }
            return true
        }

        /* replace fragment inside FrameLayout */
        @JvmStatic
        fun replaceFragment(fragmentManager: FragmentManager, f: Fragment) {
            // commit can throw, for example after the activity state is saved; the error is
            // printed and the replacement is dropped.
            try {
                val transaction = fragmentManager.beginTransaction()
                // Swaps whatever fragment currently sits in R.id.framelayout.
                transaction.replace(R.id.framelayout, f)
                transaction.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Keeps only entitlements whose startTime is after now, takes the largest startTime and
     * formats it as "HH:mm dd/MM/yyyy" in the default locale; returns null when none qualify.
     */
    fun formatLatestEndTime(): String? {
        val currentTime = System.currentTimeMillis()

        val dateFormat: DateFormat =
            SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault())

        val futureSubscriptions = subscriptions.filter { entitlement ->
            entitlement.startTime > currentTime
        }

        val latestSubscription = futureSubscriptions.maxByOrNull { entitlement ->
            entitlement.startTime
        }

        return latestSubscription?.let {
            dateFormat.format(Date(it.startTime))
        }
    }


    fun getDominantCity(): String? {
        dominantCity?.let { return it }

        // ota values [a, a, b] count as a=2, b=1, giving a. groupBy keeps first-seen order and
        // maxByOrNull keeps the first maximum, so a tie goes to the value seen first; an empty
        // list gives null.
        val cityCounts = subscriptions
            .groupBy { entitlement -> entitlement.ota }
            .mapValues { cityGroup -> cityGroup.value.count() }

        return cityCounts.maxByOrNull { it.value }?.key
    }

    fun getDominantType(): String? {
        dominantType?.let { return it }

        // Same counting as getDominantCity, keyed on type instead of ota.
        val typeCounts = subscriptions
            .groupBy { entitlement -> entitlement.type }
            .mapValues { typeGroup -> typeGroup.value.count() }

        return typeCounts.maxByOrNull { it.value }?.key
    }

    // Installed metro apps whose status provider can be read
    fun getMigratableApps(context: Context?): ArrayList<String> {
        val apps: MutableList<String> = mutableListOf()
        if (context != null) {
            for (appName in getInstalledMetroApps(context)) {
                try {
                    // The authority is the package name followed by ".database".
                    val uri = Uri.parse("content://$appName.database/status")
                    val cursor: Cursor? = context.contentResolver
                        .query(
                            uri, statusColumns, null, null, null
                        )
                    // A non-null cursor is enough to count the app; it is closed right away so no
                    // cursor stays open.
                    if (cursor != null) {
                        apps.add(appName)
                        cursor.close()
                    }
                } catch (e: Exception) {
                    // A failed query is logged and that app is left out; the loop goes on with the
                    // next package.
                    Logger2.error("MigrationHandler", "Permission denied. We cannot read from this database", e)
                }
            }
        }
        return ArrayList<String>(apps)
    }


    /**
     * The checks run in order, so a user holding both monthly and yearly entitlements gets
     * "monthly".
     */
    fun getPlanType(): String {
        if (hasShortTermPlan()) {
            return "monthly"
        }
        if (hasYearlyPlan()) {
            return "annual"
        }
        if (hasLifetimePlan()) {
            return "annual"
        }
        return "free"
    }

    fun getDistinctAppNames(): ArrayList<String> {
        val apps = mutableListOf<String>()
        val accumulator = mutableListOf<String>()


        for (entitlement: Entitlement in subscriptions) {
           accumulator.add(entitlement.name)
        }
        for (app in accumulator) {
            apps.add(app)
        }

        // distinct keeps the first occurrence of each name in subscription order.
        return ArrayList(apps.distinct())
    }


    fun hasGroupOfOne(): Boolean {
        // Entitlements grouped by app, each group in subscription order.
        val apps = mutableMapOf<String, ArrayList<Entitlement>>()

        for (individualSub: Entitlement in subscriptions) {
            val appKey = individualSub.app
            if (appKey !in apps) {
                apps[appKey] = ArrayList<Entitlement>()
            }
            apps[appKey]?.add(individualSub)
        }

        // Every group has at least one entry, so first() cannot throw; with no subscriptions any
        // returns false.
        return apps.any { appEntry ->
            val firstEntitlement = appEntry.value.first()
            firstEntitlement.status == 1
        }
    }



    fun hasYearlyPlan(): Boolean {
        return subscriptions.any { it.type == "yearly" }
    }

    fun hasLifetimePlan(): Boolean {
        return subscriptions.any { sub -> sub.type == "lifetime" || sub.type == "gifted" }
    }

    fun hasShortTermPlan(): Boolean {
        return subscriptions.any { sub -> sub.type == "monthly" || sub.type == "quarterly" }
    }


    fun hasActiveSubscription(): Boolean {
        val currentTime = System.currentTimeMillis()

        // True when any entitlement has a startTime after the current clock time.
        val activeSubscription = subscriptions
            .sortedBy { sub -> sub.startTime }
            .any { sub -> sub.startTime > currentTime }

        return activeSubscription
    }

    fun hasPendingSubscription(): Boolean {
        return subscriptions.any { sub -> sub.status == 2 }
    }

    fun completeMigration(context: Context?) {
        // A null context returns without saving the flag or clearing migrating.
        if (context == null) {
            return
        }
        val prefs = context.getSharedPreferences("Migration", 0)
        // Saving the flag first makes needsMigration return false for later calls.
        prefs.edit().putBoolean("migration_completed", true).apply()
        migrating = false
        val controller = controller
        if (controller != null) {
            // Cleared before choosing the next step, so the splash flow does not wait on migration
            // again.
            controller.migrationPending = false
            // Pending onboarding takes priority; otherwise the splash goes on to the location
            // permission check and the background fade.
            if (controller.onboardingPending) {
                controller.showOnboarding()
            } else {
                controller.checkLocationPermission()
                controller.startBackgroundFadeAnimation()
            }
        }
        // Dropping the reference means a second call only rewrites the flag.
        this.controller = null
    }

    fun needsMigration(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        val prefs = context.getSharedPreferences("Migration", 0)
        val isComplete = prefs.getBoolean("migration_completed", false)
        // subscriptions must be filled before this call; an empty list gives false even when the
        // flag was never saved.
        return !isComplete && (subscriptions.isNotEmpty())
    }

    fun hasMigratableSubscription(): Boolean {
        return subscriptions.any { it.status == 1 }
    }

    fun showOnboarding(activity: FragmentActivity?) {
        Logger2.log("MigrationHandler", "showMigrationOnboarding")
        // Set before launching, so the flag is already true while the migration activity starts.
        migrating = true


        val intent = Intent(activity, MigrationActivity::class.java)
        activity?.startActivity(intent)
        BlendedAds.triggerBlendedInterstitial(activity, 3, null)
    }

}
