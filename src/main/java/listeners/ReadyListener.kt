package listeners

import app.config.RemoteConfig
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

/**
 * Runs the action once fetch-and-activate has completed (kind 4), whether or not new values came.
 */
class ReadyListener<T>(val kind: Int, val config: RemoteConfig, val action: Runnable) : OnCompleteListener<T> {

    constructor(config: RemoteConfig, action: Runnable) : this(4, config, action)

    override fun onComplete(task: Task<T>) {
        RemoteConfig.log("whenReady onComplete [" + task.isSuccessful + "]")
        // Runs even when the fetch failed; the outcome is only logged.
        action.run()
    }
}
