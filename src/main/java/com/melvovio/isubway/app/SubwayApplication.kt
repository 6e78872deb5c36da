/*
 * Runs at process start-up. Settings every process needs run first: user agent, remote config
 * defaults, maps callback, subscription catalogue, rating session count and Crashlytics opt-in.
 * Then the current process is identified, and only the main process continues. There the staging
 * environment may be restored. StartupTask 0 is then posted to the main thread and StartupTask 1
 * scheduled two seconds later. StartupTask 2, StartupTask 3 and app.startup.StartupTask 23 are
 * handed to BackgroundExecutor at once.
 */
package com.melvovio.isubway.app

import android.app.ActivityManager
import android.os.Handler
import android.os.Looper
import app.subscription2.Analytics
import app.subscription2.SubscriptionItem
import app.config.RemoteConfig
import app.map2.EnvironmentSwitcher.Environment
import app.map2.EnvironmentHolder
import app.city.TransitHelper
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melvovio.analytics.AnalyticsManager
import app.bundle.BackgroundExecutor
import android.app.Application
import app.util.DisplayUtils
import app.network.HttpClientHolder
import com.melvovio.isubway.R
import maps.AppContext
import logging.Logger2
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class SubwayApplication : Application(), OnMapsSdkInitializedCallback {
	override fun onCreate() {
		super.onCreate()
		Logger2.debug("SubwayApplication", "onCreate")

		val httpClientHolder: HttpClientHolder = HttpClientHolder
		httpClientHolder.setUserAgent(DisplayUtils.getUserAgent(applicationContext))

		RemoteConfig.setSequence(R.xml.remote_config_defaults)

		// Register the maps SDK callback
		AppContext.registerMapsCallback(this)

		// Set subscription items
		Analytics.annualSubscription = SubscriptionItem("melvovio_annual", "p1y",
			"freetrial", "subs"
		)
		// melvovio_annual appears both here and as annualSubscription above, differing only in the
		// third argument: freetrial there, null here.
		Analytics.subscriptionItems = arrayOf(
			SubscriptionItem("lifetime_subscription", null, null, "inapp"),
			SubscriptionItem("melvovio_annual", "p1y", null, "subs"),
			SubscriptionItem("melvovio_monthly", "p1m", null, "subs"),
			SubscriptionItem("ads_only_yearly", "p1yao", null, "subs")
		)

		// Increase the session count used by the rating prompt
		Logger2.debug("RatingHandler", "increaseSessionCount")
		val sharedPreferences = getSharedPreferences("RatingPrefs", MODE_PRIVATE)
		val editor = sharedPreferences.edit()
		// A missing key counts as 0, so the first launch stores 1 and a stored 4 becomes 5.
		editor.putLong("appSessionCount", sharedPreferences.getLong("appSessionCount", 0L) + 1L)
		editor.apply()

		// Enable Crashlytics only if analytics opt-in is given
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(AnalyticsManager.getInstance().isAnalyticsOptedIn(applicationContext))

		// Find the name of the current process
		val myPid = android.os.Process.myPid()
		// processName stays empty if the service or its process list is null, which makes the
		// package check below fail and skips the rest of onCreate.
		val systemService = getSystemService(ACTIVITY_SERVICE) as ActivityManager?
		var processName: String = ""
		if (systemService != null && systemService.runningAppProcesses != null) {
			for (info in systemService.runningAppProcesses) {
				if (info.pid == myPid) {
					processName = info.processName
					Logger2.debug("h", "process = " + info.processName)
					break
				}
				// Processes scanned before the match are logged too.
				Logger2.debug("h", "process = " + info.processName)
			}
			Logger2.debug("h", "current process = $processName")
		} else {
			Logger2.warn("h", "running processes is null")
		}
		Logger2.debug("SubwayApplication", "process is $processName")

		// Only init our application when on the main process
		val packageName = getPackageName()
		// Secondary processes run the code above but stop here, so staging, the TransitHelper user
		// agent and all startup tasks happen only in the main process.
		if (processName != packageName) {
			Logger2.warn("SubwayApplication", "onCreate with process other than our main process, don't init everything")
			return
		}

		// Activate staging based on sticky preference stored from last session
		try {
			// Any exception while reading the sticky flag is printed, and start-up continues with
			// the environment unchanged.
			if (getSharedPreferences("stgstatus", MODE_PRIVATE).getBoolean("sticky", false))
				EnvironmentHolder.setEnvironment(Environment.STG)
		} catch (e: java.lang.Exception) {
			e.printStackTrace()
		}

		TransitHelper.setUserAgent(DisplayUtils.getUserAgent(this))

		// start the first startup task on the main thread
		val handler: Handler = Handler(Looper.getMainLooper())
		handler.post(StartupTask(this, 0))

		val backgroundExecutor: BackgroundExecutor = BackgroundExecutor
		backgroundExecutor.ensureStarted()
		val slowBackgroundTask: StartupTask = StartupTask(this, 1)
		// start the slow background task with a delay of 2 seconds
		if (BackgroundExecutor.executor.isShutdown()) {
			// A shut-down pool is replaced by a new four-thread pool so the delayed task goes to a
			// live executor.
			BackgroundExecutor.executor = Executors.newScheduledThreadPool(4)
		}
		BackgroundExecutor.executor.schedule(slowBackgroundTask, 2, TimeUnit.SECONDS)

		val backgroundExecutor2: BackgroundExecutor = BackgroundExecutor
		backgroundExecutor2.ensureStarted()
		// Tasks 2 and 3 are submitted without delay, unlike task 1.
		BackgroundExecutor.execute(StartupTask(this, 2))

		val backgroundExecutor3: BackgroundExecutor = BackgroundExecutor
		backgroundExecutor3.ensureStarted()
		BackgroundExecutor.execute(StartupTask(this, 3))

		val backgroundExecutor4: BackgroundExecutor = BackgroundExecutor
		backgroundExecutor4.ensureStarted()
		// This StartupTask comes from app.startup and takes only a number, not the application.
		BackgroundExecutor.execute(app.startup.StartupTask(23))
	}

	/**
	 * Only logs which map renderer the maps SDK picked.
	 */
	override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
		when (renderer) {
			MapsInitializer.Renderer.LATEST -> Logger2.debug("SubwayApplication", "The latest version of the map renderer is used.")
			MapsInitializer.Renderer.LEGACY -> Logger2.debug("SubwayApplication", "The legacy version of the map renderer is used.")
		}
	}

	companion object {
		@JvmField
		val initialFlag: Int = 0
	}
}
