package slots

import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

/**
 * The holder of one RxJava disposable, under the name the app's merged callbacks use.
 */
typealias DisposableSlot = AtomicReference<Disposable>
