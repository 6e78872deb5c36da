package reactive.subscribers;

import callbacks.CallbackWrapper;

import core.FlowSubscriber;

import app.city.TransitHelper;

import app.support.AdInspectorCallback;

import app.util2.ObfuscationUtils;

import consumers.RequestAllConsumer;

import disposables.DisposableHandle;

import functions.Callbacks;

import io.reactivex.exceptions.CompositeException;

import streams.StreamSubscription;

import subscriptions.SubscriptionState;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The inherited reference holds the upstream subscription. It is set to CANCELLED on termination
 * or cancel, and that marker stops all further signals.
 */
public final class CallbackSubscriber extends AtomicReference implements FlowSubscriber,StreamSubscription,DisposableHandle {
    public final CallbackWrapper onNext;
    public final AdInspectorCallback onError;
    public final TransitHelper onComplete;
    public final RequestAllConsumer onSubscribe;
    /**
     * Only the item handler can be chosen. Error, completion and subscribe use the shared
     * defaults.
     */
    public CallbackSubscriber(CallbackWrapper onNext) {
        super();
        this.onNext = onNext;
        this.onError = Callbacks.DEFAULT_ERROR;
        this.onComplete = Callbacks.DEFAULT_COMPLETE;
        this.onSubscribe = RequestAllConsumer.INSTANCE;
    }

    @Override
    public void onSubscribe(StreamSubscription s) {
        // setOnce accepts only the first subscription. If the subscribe handler throws, upstream
        // is cancelled and the error is routed through onError.
        if (SubscriptionState.setOnce(this, s)) {
            try {
                onSubscribe.accept(this);
            } catch (Throwable ex) {
                ObfuscationUtils.rethrowFatal(ex);
                s.cancel();
                onError(ex);
            }
        }
    }

    @Override
    public void onNext(Object t) {
        if (get() != SubscriptionState.CANCELLED) {
            try {
                onNext.accept(t);
            } catch (Throwable e) {
                // Upstream is cancelled before onError, so no more items reach a handler that has
                // already failed.
                ObfuscationUtils.rethrowFatal(e);
                ((StreamSubscription)get()).cancel();
                onError(e);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if (get() != SubscriptionState.CANCELLED) {
            // CANCELLED is set before the handler runs, so any later signal is dropped. A throwing
            // handler's error is combined with t.
            lazySet(SubscriptionState.CANCELLED);
            try {
                onError.accept(t);
            } catch (Throwable e) {
                ObfuscationUtils.rethrowFatal(e);
                com.bumptech.glide.c.c0(new CompositeException(t, e));
            }
        } else {
            // Errors after termination never reach the handler.
            com.bumptech.glide.c.c0(t);
        }
    }

    @Override
    public void onComplete() {
        if (get() != SubscriptionState.CANCELLED) {
            lazySet(SubscriptionState.CANCELLED);
            try {
                onComplete.getClass();
            } catch (Throwable t) {
                ObfuscationUtils.rethrowFatal(t);
                com.bumptech.glide.c.c0(t);
            }
        }
    }

    /**
     * dispose and cancel have the same effect.
     */
    @Override
    public void dispose() {
        SubscriptionState.cancel(this);
    }

    @Override
    public void cancel() {
        SubscriptionState.cancel(this);
    }

    @Override
    public void request(long n) {
        ((StreamSubscription)get()).request(n);
    }
}
