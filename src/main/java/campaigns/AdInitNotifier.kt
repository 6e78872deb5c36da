package campaigns

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.consent2.MapViewModel

/**
 * Runs a task once the ad SDKs have started. The task waits on the activity's ad-ready flag
 * (MapViewModel.getReady), which the SDK start-up sets; it runs once.
 */
interface AdInitNotifier {
    fun register(activity: FragmentActivity, listener: Runnable) {
        // The view model is scoped to the activity, so every caller on it shares one ready flag.
        val ready = ViewModelProvider(activity).get(MapViewModel::class.java).getReady()
        // An observer added while the flag is already true gets it at once. If the activity is
        // destroyed first, the task never runs.
        ready.observe(activity, object : Observer<Boolean> {
            override fun onChanged(value: Boolean) {
                if (value) {
                    // The observer is removed before the task runs, so a later true cannot run it
                    // again.
                    ready.removeObserver(this)
                    listener.run()
                }
            }
        })
    }
}
