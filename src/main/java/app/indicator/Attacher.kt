package app.indicator

import androidx.viewpager2.widget.ViewPager2
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

/**
 * Ties a dots indicator to a pager, so the dots follow the pages and a tapped dot turns to its
 * page.
 */
class Attacher {
    fun attach(dots: DotsIndicator, pager: ViewPager2) {
        dots.attachTo(pager)
    }
}
