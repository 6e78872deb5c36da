package app.busy

import android.os.Handler
import android.os.Looper
import app.bundle.BackgroundExecutor
import app.runtime.QueryObserver
import java.util.concurrent.Executor

/**
 * A read of the crowding reports of one station: it runs on the background executor and its
 * result is dispatched on the main thread.
 */
class BusyQuery(val city: String?, val stationId: String) {
    val executor: Executor = BackgroundExecutor.executor
    val scope = Handler(Looper.getMainLooper())
    /**
     * Work given to this executor is posted to the main looper.
     */
    val dispatcher = Executor { scope.post(it) }

    fun subscribe(observer: QueryObserver) {
        // Every subscribe starts a fresh read of the reports.
        executor.execute { observer.onResult(BusyCache.readValues(city, stationId)) }
    }
}
