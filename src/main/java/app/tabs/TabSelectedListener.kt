/*
 * Forwards TabLayout events according to `mode`: 0 selects the tab's page in a `ViewPager`, 1
 * scrolls a `ViewPager2` to it with animation, and any other value casts `target` to
 * `RailDeparturesFragment`. For the pager modes only selection does anything. For the fragment,
 * each event is logged, and selection or reselection reloads rail data.
 */
package app.tabs

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.busstops.RailDeparturesFragment
import app.route.BoardType
import logging.Logger2
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener
import com.google.android.material.tabs.TabLayout.Tab

open class TabSelectedListener(@JvmField val target: Any, @JvmField val mode: Int) :
    OnTabSelectedListener {
    override fun onTabSelected(tab: Tab) {
        // A `mode` that does not match the real type of `target` fails the cast with
        // `ClassCastException`.
        when(mode) {
            0 -> (target as ViewPager).setCurrentItem(tab.position)
            1 -> (target as ViewPager2).setCurrentItem(tab.position, true)
            else -> onTabSelected(tab, target as RailDeparturesFragment)
        }
    }

    override fun onTabReselected(tab: Tab) {
        when(mode) {
            0, 1 -> Unit
            else -> onTabReselected(tab, target as RailDeparturesFragment)
        }
    }

    override fun onTabUnselected(tab: Tab) {
        when(mode) {
            0, 1 -> Unit
            else -> onTabUnselected(tab, target as RailDeparturesFragment)
        }
    }

    @Suppress("UNUSED_PARAMETER", "unused")
    private fun onPageScrolled(tab: Tab) {
    }

    @Suppress("UNUSED_PARAMETER", "unused")
    private fun onPageSelected(tab: Tab) {
    }

    @Suppress("UNUSED_PARAMETER", "unused")
    private fun onTabAdded(tab: Tab) {
    }

    @Suppress("UNUSED_PARAMETER", "unused")
    private fun onTabRemoved(tab: Tab) {
    }

    /**
     * Tab 0 selects departures and any other position selects arrivals. The search text is cleared
     * before `refreshList`, so the switched list starts unfiltered, and then `reloadRailData`
     * runs.
     */
    private fun onTabSelected(tab: Tab, fragment: RailDeparturesFragment) {
        Logger2.info(fragment.tag, "onTabSelected ${tab.position}")
        fragment.binding?.searchInput?.text?.clear()
        fragment.boardType = if (tab.position == 0) BoardType.DEPARTURES else BoardType.ARRIVALS
        fragment.refreshList()
        fragment.reloadRailData()
    }

    /**
     * Reloads data without clearing the search or changing `boardType`.
     */
    private fun onTabReselected(tab: Tab, fragment: RailDeparturesFragment) {
        Logger2.info(fragment.tag, "onTabReselected ${tab.position}")
        fragment.reloadRailData()
    }

    private fun onTabUnselected(tab: Tab, fragment: RailDeparturesFragment) {
        Logger2.info(fragment.tag, "onTabUnselected ${tab.position}")
    }
}
