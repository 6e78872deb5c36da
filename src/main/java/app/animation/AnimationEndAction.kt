package app.animation

import android.view.View

/**
 * Runs when a view's scale animation ends; kind 9 (the plan cards') gives the view its new
 * background.
 */
class AnimationEndAction(private val view: View, private val backgroundResId: Int, private val kind: Int) : Runnable {
    override fun run() {
        // Runs after the animation, so the old background shows while it plays.
        view.setBackgroundResource(backgroundResId)
    }
}
