package app.location

import android.annotation.SuppressLint
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import java.util.concurrent.Executor
import java.util.function.Consumer

/**
 * LocationManager's one-shot fix (API 30) for a consumer declared without its type, as
 * [LocationConsumer] is.
 */
@SuppressLint("MissingPermission")
@Suppress("UNCHECKED_CAST")
fun LocationManager.getCurrentLocation(
    provider: String,
    cancellationSignal: CancellationSignal,
    executor: Executor,
    consumer: Consumer<*>
) = getCurrentLocation(provider, cancellationSignal, executor, consumer as Consumer<Location?>)
