/*
 * A Single that, on each subscription, hands the observer a no-op disposable and then emits false
 * at once on the subscribing thread.
 */
package app.reactive;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import io.reactivex.internal.disposables.EmptyDisposable;

public final class ConstantFalseObservable extends Single {

    @Override
    public final void subscribeActual(SingleObserver observer) {
        EmptyDisposable disposable = EmptyDisposable.INSTANCE;
        observer.onSubscribe(disposable);
        Boolean value = false;
        observer.onSuccess(value);
    }
}
