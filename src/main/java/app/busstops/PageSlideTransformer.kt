/*
 * Shifts each ViewPager2 page sideways against its scroll position by the distance
 * DisplayUtils.dpToPx(48f) returns, per page of offset.
 */
package app.busstops

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import app.util.DisplayUtils

class PageSlideTransformer(private val mode: Int) :
    ViewPager2.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        when (mode) {
            0 -> {
                // At position 0.5 the page moves left by half that distance, and at -1 it moves
                // right by the full distance.
                view.translationX = -DisplayUtils.dpToPx(48f) * position
            } else -> {
                view.translationX = -DisplayUtils.dpToPx(48f) * position
            }
        }
    }
}
