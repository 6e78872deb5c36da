package com.melvovio.isubway.app

import android.view.View
import android.view.animation.Animation
import android.widget.RelativeLayout
import app.config.RemoteConfig
import app.directions.PoiList
import logging.Logger2

/**
 * Variant 0 expects a PoiList whose json is the background layout and whose tag is a
 * HomeActivity. Other variants expect a SplashController.
 */
class BackgroundFadeAnimationListener(val owner: Any, val variant: Int) : Animation.AnimationListener {
	override fun onAnimationStart(animation: Animation) {
		when (variant) {
			0 -> {}
			else -> {}
		}
	}

	override fun onAnimationRepeat(animation: Animation) {
		when (variant) {
			0 -> {}
			else -> {}
		}
	}

	override fun onAnimationEnd(animation: Animation) {
		when (variant) {
			0 -> {
				Logger2.debug("h", "startBackgroundFadeAnimation onAnimationEnd")
				val controller = owner as PoiList
				val backgroundLayout = controller.json as RelativeLayout
				backgroundLayout.visibility = View.GONE
				(controller.tag as HomeActivity).updateSubscriptionUpsell()
			}
			else -> {
				Logger2.debug("z", "startBackgroundFadeAnimation onAnimationEnd")
				val controller = owner as SplashController
				controller.backgroundLayout.visibility = View.GONE
				// Once the view model is ready, run the home task when remote config is ready
				val viewModel = controller.activity.homeViewModel
				// Home task 12 is queued only when the view model and its ready value both exist.
				// Otherwise nothing is scheduled here.
				if (viewModel != null && viewModel.ready != null) {
					val config = RemoteConfig.getInstance()
					config.whenReady(HomeActivityTask(controller.activity, 12))
				}
			}
		}
	}
}
