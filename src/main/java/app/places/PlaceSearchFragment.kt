package app.places

import androidx.fragment.app.Fragment
import app.search.PlaceSearchClient

/**
 * A screen that searches addresses online as the user types; its text watcher hands each edit to
 * placeSearch.
 */
open class PlaceSearchFragment : Fragment() {
    /**
     * One client per fragment instance, created together with the fragment.
     */
    @JvmField
    val placeSearch = PlaceSearchClient()
}
