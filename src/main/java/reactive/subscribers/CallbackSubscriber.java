/*
 * Lambda-style subscriber that runs a Consumer for each item and also acts as its own Subscription
 * and Disposable. The AtomicReference it extends holds the upstream subscription, and holding
 * SubscriptionHelper.CANCELLED in it marks the end. After a terminal event, cancel or dispose,
 * items are ignored and a further error goes to RxJavaPlugins. Exceptions thrown by the consumers,
 * fatal ones excepted, cancel upstream and are rerouted to onError.
 */
package reactive.subscribers;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import io.reactivex.FlowableSubscriber;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.internal.operators.flowable.FlowableInternalHelper;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.functions.Functions;

import io.reactivex.exceptions.CompositeException;

import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.plugins.RxJavaPlugins;

public final class CallbackSubscriber extends AtomicReference implements FlowableSubscriber,Subscription,Disposable {
    public final Consumer onNext;
    public final Consumer onError;
    public final Action onComplete;
    public final Consumer onSubscribe;
    /**
     * Only the item consumer is supplied: errors go to Functions.ON_ERROR_MISSING, completion gets
     * an empty action, and on subscribe RequestMax asks upstream for Long.MAX_VALUE items, so no
     * backpressure is applied.
     */
    public CallbackSubscriber(Consumer onNext) {
        super();
        this.onNext = onNext;
        this.onError = Functions.ON_ERROR_MISSING;
        this.onComplete = Functions.EMPTY_ACTION;
        this.onSubscribe = FlowableInternalHelper.RequestMax.INSTANCE;
    }

    @Override
    public void onSubscribe(Subscription s) {
        // setOnce stores only the first subscription; a later one is cancelled.
        if (SubscriptionHelper.setOnce(this, s)) {
            try {
                onSubscribe.accept(this);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                s.cancel();
                onError(ex);
            }
        }
    }

    @Override
    public void onNext(Object t) {
        if (get() != SubscriptionHelper.CANCELLED) {
            try {
                onNext.accept(t);
            } catch (Throwable e) {
                // The consumer's exception cancels upstream before it is reported, so no further
                // items are delivered.
                Exceptions.throwIfFatal(e);
                ((Subscription)get()).cancel();
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (get() != SubscriptionHelper.CANCELLED) {
            // CANCELLED is stored before the handler runs, so any item arriving during or after it
            // is ignored.
            lazySet(SubscriptionHelper.CANCELLED);
            try {
                onError.accept(t);
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                // If the error handler itself throws, both errors go to the plugin handler
                // together.
                RxJavaPlugins.onError(new CompositeException(t, e));
            }
        } else {
            RxJavaPlugins.onError(t);
        }
    }

    @Override
    public void onComplete() {
        if (get() != SubscriptionHelper.CANCELLED) {
            lazySet(SubscriptionHelper.CANCELLED);
            try {
                onComplete.getClass();
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                RxJavaPlugins.onError(t);
            }
        }
    }

    @Override
    public void dispose() {
        SubscriptionHelper.cancel(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public void cancel() {
        SubscriptionHelper.cancel(this);
    }

    @Override
    public void request(long n) {
        ((Subscription)get()).request(n);
    }
}
