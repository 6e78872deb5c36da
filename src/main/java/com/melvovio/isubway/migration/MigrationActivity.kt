/*
 * Inflates the migration layout by hand, checking that the frame and image views exist and storing
 * them in a MarkerFactory before setting the content view. It then obtains the PlansViewModel,
 * registers a back-press callback, prepares the window and system bars, observes subscriptions and
 * installs an insets listener on the frame. Finally it shows either the onboarding screen or the
 * subscription options through MigrationHandler. If a required view is missing, it throws a
 * NullPointerException naming that view's resource.
 */
package com.melvovio.isubway.migration

import app.consent.BackPressCallback

import app.places.ui.ObserverAdapter

import purchases.BillingLauncher

import markers.MarkerFactory

import app.subscription2.DispatchingListener

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings

import com.melvovio.isubway.R

import display.DisplayUtils

import app.billing.MigrationHandler
import app.billing.OnboardingFragment
import app.billing.PlansViewModel
import app.billing.SubscriptionOptionsFragment

class MigrationActivity : AppCompatActivity() {
	/**
	 * Stays null until onCreate finds both required views.
	 */
	private var binding: MarkerFactory? = null
	var viewModel: PlansViewModel? = null

	/**
	 * Registered in onCreate with this activity as lifecycle owner, so it is active only while the
	 * activity is.
	 */
	private val backPressedCallback = BackPressCallback(true, 1)

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val view = layoutInflater.inflate(R.layout.migration_activity, null, false)
		// Id of the first required child view that could not be found
		var missingId = R.id.frameLayout
		val frameLayout = ViewBindings.findChildViewById<FrameLayout>(view, R.id.frameLayout)
		if (frameLayout != null) {
			val imageView = ViewBindings.findChildViewById<ImageView>(view, R.id.imageView_3)
			if (imageView != null) {
				// The cast requires migration_activity's root to be a RelativeLayout, otherwise it
				// throws ClassCastException.
				val rootLayout = view as RelativeLayout
				val markerFactory = MarkerFactory()
				markerFactory.rootLayout = rootLayout
				markerFactory.frameLayout = frameLayout
				markerFactory.imageView = imageView
				binding = markerFactory
				setContentView(rootLayout)

				// ViewModelProvider keyed on this activity returns the same PlansViewModel across
				// configuration changes.
				viewModel = ViewModelProvider(this)[PlansViewModel::class.java]

				onBackPressedDispatcher.addCallback(this, backPressedCallback)

				// Only below API 30 is FLAG_LAYOUT_NO_LIMITS set so the window may extend outside
				// the screen; on API 30 and above this step is skipped.
				if (Build.VERSION.SDK_INT < 30) {
					val window = window
					window.setFlags(
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
						WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					)
				}

				DisplayUtils.setupWindow(window)
				DisplayUtils.setupSystemBars(this)

				// The safe calls mean no observer is attached if the view model or its
				// subscriptions are null; the observer is removed with this activity's lifecycle.
				viewModel?.subscriptions?.observe(
					this,
					ObserverAdapter(BillingLauncher(this, 6), 3)
				)

				ViewCompat.setOnApplyWindowInsetsListener(
					findViewById(R.id.frameLayout),
					DispatchingListener(this, 29)
				)

				val fragment: Fragment = OnboardingFragment()

				val targetFragment: Fragment

				// Both conditions are needed: with no skipIntro extra, or skipIntro false, the
				// OnboardingFragment is shown; only skipIntro true goes straight to
				// SubscriptionOptionsFragment.
				if (intent != null && intent.hasExtra("skipIntro") && intent.getBooleanExtra(
						"skipIntro",
						false
					)
				) {
					targetFragment = SubscriptionOptionsFragment()
				} else {
					targetFragment = fragment
				}

				MigrationHandler.Instance
					.replaceFragment(
						supportFragmentManager,
						targetFragment
					)
				// Returning here skips the throw below, which runs only when a required view was
				// missing.
				return
			}
			// Reached only when the frame was found but the image view was not, so the error names
			// imageView_3.
			missingId = R.id.imageView_3
		}
		throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
	}

	companion object {
		private const val INITIAL_STATE: Int = 0
	}
}
