package app.events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Holds the job started for a tap on a card button, in the scope of the view model that owns it,
 * so a second tap can be held back while the first one's job runs.
 */
class MarkerFactory {
    var tag: String = ""
    /**
     * Must be set before a job is started; reading it unset throws.
     */
    lateinit var scope: CoroutineScope
    var job: Job? = null
}
