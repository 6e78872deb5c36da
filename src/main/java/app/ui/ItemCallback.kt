package app.ui

import android.os.Bundle
import app.log.LogListFragment
import app.log.LogViewerFragment

/**
 * Row tap callback handed to a list adapter with the tapped row's text. Kind 1 is the ad-log list:
 * the tapped file opens in a LogViewerFragment in the list's place, and back returns to the list.
 */
class ItemCallback(val target: Any, val kind: Int) : (String) -> Unit {
    override fun invoke(item: String) {
        val fragment = target as LogListFragment
        val viewer = LogViewerFragment()
        viewer.arguments = Bundle().apply { putString("fileName", item) }
        fragment.parentFragmentManager.beginTransaction()
            .replace(fragment.id, viewer)
            .addToBackStack(null)
            .commit()
    }
}
