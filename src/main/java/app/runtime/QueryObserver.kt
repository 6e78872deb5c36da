package app.runtime

import app.scope.ScopeContext
import app.tasks.DeferredAction
import java.util.concurrent.Executor

/**
 * Receives the rows of a query and runs the next step with them on the dispatcher.
 */
class QueryObserver(val dispatcher: Executor, val action: DeferredAction, val context: ScopeContext) {
    /**
     * The action gets the same list object the query delivered, run through the dispatcher rather
     * than on the caller's thread.
     */
    fun onResult(values: List<Int>) {
        dispatcher.execute { action.run(values) }
    }
}
