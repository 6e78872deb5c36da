package app.config

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task

/**
 * Completion of the config's own calls, by kind: 0 the settings were applied (the first fetch
 * follows), 4 a fetch ended (the waiting callbacks run, whatever the outcome), 5 a fetch failed.
 */
class ConfigTaskListener(val config: RemoteConfig, val kind: Int) : OnCompleteListener<Any?>, OnFailureListener {

    override fun onComplete(task: Task<Any?>) {
        // Kind 0 starts the first fetch whether or not the settings were applied. Every other kind
        // releases the waiting callbacks, even after a failed fetch.
        when (kind) {
            0 -> {
                RemoteConfig.log("init complete [" + task.isSuccessful + "]")
                config.refresh()
            }
            else -> config.notifyReady()
        }
    }

    /**
     * Only logs; waiting callbacks are released by onComplete, not here.
     */
    override fun onFailure(e: Exception) {
        RemoteConfig.log("fetch failed [" + e.message + "]")
    }
}
