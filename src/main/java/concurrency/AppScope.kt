package concurrency

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** The scope of work that lives as long as the app process (a failing job does not end it). */
class AppScope {

    companion object {
        @JvmField
        val INSTANCE: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    }
}
