/*
 * Listens to a Lottie loading animation and, when it ends, detaches itself; variant 0 serves a
 * PoiList whose cache is the animation view, any other variant a SplashController, whose end
 * handler then decides which splash screen comes next.
 */
package com.melvovio.isubway.app

import android.animation.Animator
import app.directions.PoiList
import com.airbnb.lottie.LottieAnimationView
import logging.Logger2

class LoadingSquadAnimatorListener(val owner: Any, val variant: Int) : Animator.AnimatorListener {
	override fun onAnimationStart(animation: Animator) {
		when (variant) {
			0 -> Logger2.debug("h", "handleLoadingSquadAnimation onAnimationStart")
			else -> Logger2.debug("z", "handleLoadingSquadAnimation onAnimationStart")
		}
	}

	override fun onAnimationEnd(animation: Animator) {
		when (variant) {
			0 -> {
				Logger2.debug("h", "handleLoadingSquadAnimation onAnimationEnd")
				val controller: PoiList = owner as PoiList
				val animationView: LottieAnimationView = controller.cache as LottieAnimationView
				// Removing itself means a later replay of the same view does not rerun this end
				// handler.
				animationView.removeAnimatorListener(this)
			}
			else -> {
				val controller = owner as SplashController
				Logger2.debug("z", "handleLoadingSquadAnimation onAnimationEnd onboarding?[${controller.onboardingPending}] migration?[${controller.migrationPending}]")
				// Set before the pending screens are checked, so it is true even when neither
				// screen is shown.
				controller.adsPending = true
				controller.lottieView.removeAnimatorListener(this)
				// Migration wins over onboarding when both are pending; with neither pending,
				// nothing more happens here.
				if (controller.migrationPending)
					controller.showMigration()
				else if (controller.onboardingPending)
					controller.showOnboarding()
			}
		}
	}

	override fun onAnimationCancel(animation: Animator) {
		when (variant) {
			0 -> Logger2.debug("h", "handleLoadingSquadAnimation onAnimationCancel")
			else -> Logger2.debug("z", "handleLoadingSquadAnimation onAnimationCancel")
		}
	}

	override fun onAnimationRepeat(animation: Animator) {
		when (variant) {
			0 -> {}
			else -> {}
		}
	}
}
