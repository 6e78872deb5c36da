package app.scope

import android.os.Handler
import java.util.concurrent.Executor

/**
 * Where a query runs and where its result is delivered.
 */
class ScopeContext(val executor: Executor, val scope: Handler)
