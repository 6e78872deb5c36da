package de.pellatec.truth.components.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.location.GeoTruthManager
import app.location.TruthProvider

/**
 * Stands in for the geo-truth SDK's background worker: it runs the engine's periodic refresh, and
 * does nothing when the SDK cannot run.
 */
class GtWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val client = TruthProvider.instance.getClient(applicationContext)
        // Any client that is not a GeoTruthManager, including null, and a null from runWork,
        // report success, so no retry follows.
        return (client as? GeoTruthManager)?.runWork() ?: Result.success()
    }
}
