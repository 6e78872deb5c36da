package factories

import android.os.HandlerThread
import android.os.Looper

/**
 * Stands in for the geo-truth SDK's lazy initializers of an owner's helpers, picked by kind. Kind
 * 2 is the looper location updates are delivered on: a background thread of its own, started the
 * first time the looper is read.
 */
class InstanceFactory(private val owner: Any, private val kind: Int) : () -> Lazy<Looper> {
    /**
     * Each invoke gives a new lazy, so reading each one's looper starts another thread of its own.
     */
    override fun invoke(): Lazy<Looper> = lazy {
        HandlerThread("geo-truth-locations").apply { start() }.looper
    }
}
