package app.reactive;

import rx.Observable;
import rx.Observer;

import disposables.EmptyDisposable;

/**
 * Reports a subscription with nothing to cancel, then emits false at once.
 */
public final class ConstantFalseObservable extends Observable {

    @Override
    public final void subscribeActual(Observer observer) {
        EmptyDisposable disposable = EmptyDisposable.INSTANCE;
        observer.onSubscribe(disposable);
        Boolean value = false;
        observer.onSuccess(value);
    }
}
