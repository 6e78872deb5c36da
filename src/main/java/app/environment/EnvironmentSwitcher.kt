package app.environment

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.consent2.MapViewModel

/**
 * The map update check (app.map2.EnvironmentSwitcher) as the debug tools start it, from the
 * fragment's context and activity.
 */
class EnvironmentSwitcher(private val context: Context?) {

    fun request(activity: FragmentActivity?, mapViewModel: MapViewModel) =
        app.map2.EnvironmentSwitcher(context!!).requestUpdate(activity!!, mapViewModel)
}
