package slots

import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

/**
 * The holder of an upstream RxJava disposable, under the name the app's merged callbacks use.
 */
typealias DisposableContainer = AtomicReference<Disposable>
