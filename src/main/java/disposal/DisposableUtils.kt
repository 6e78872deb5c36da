package disposal

import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableHelper
import java.util.concurrent.atomic.AtomicReference

/**
 * Puts a disposable into its holder: assign only into an empty holder, replace over whatever is
 * held. Both hand on to RxJava's DisposableHelper.
 */
object DisposableUtils {
    @JvmStatic
    fun assign(slot: AtomicReference<Disposable>, disposable: Disposable): Boolean =
        DisposableHelper.setOnce(slot, disposable)

    @JvmStatic
    fun replace(slot: AtomicReference<Disposable>, disposable: Disposable): Boolean =
        DisposableHelper.replace(slot, disposable)
}
