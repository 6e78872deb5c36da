/*
 * Wraps a FlowableSubscriber so that the signals it sees follow the Reactive Streams rules: one
 * subscription, positive requests, and a terminal event never overlapping an onNext. The
 * AtomicInteger it extends counts work in progress. onNext takes it from 0 to 1, and a terminal
 * call that finds it non-zero leaves its event for that onNext to deliver. Errors are gathered in
 * an AtomicSlot through ExceptionHelper. Requests made before upstream arrives are summed in
 * requested and passed on once it does.
 */
package reactive.subscribers;

import io.reactivex.FlowableSubscriber;

import androidx.appcompat.app.e;

import reactivex.internal.AtomicSlot;

import reactivex.internal.ExceptionHelper;

import io.reactivex.internal.util.BackpressureHelper;

import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import io.reactivex.plugins.RxJavaPlugins;

public final class SerializedSubscriber extends AtomicInteger implements FlowableSubscriber, Subscription {

    public final FlowableSubscriber actual;
    public final AtomicLong requested;
    public final AtomicReference subscription;
    public final AtomicBoolean subscribed;
    public final AtomicSlot errors;
    public volatile boolean done;

    public SerializedSubscriber(FlowableSubscriber actual) {
        this.actual = actual;
        this.errors = new AtomicSlot();
        this.requested = new AtomicLong();
        this.subscription = new AtomicReference();
        this.subscribed = new AtomicBoolean();
    }

    @Override
    public void onSubscribe(Subscription s) {
        if(subscribed.compareAndSet(false, true)) {
            // Downstream gets this wrapper before upstream is stored, so any request it makes now
            // is banked in requested and sent just below.
            actual.onSubscribe(this);
            if (SubscriptionHelper.setOnce(subscription, s)) {
                long r = requested.getAndSet(0L);
                if (r != 0L) {
                    s.request(r);
                }
            }
        } else {
            // A second onSubscribe cancels the new subscription and the stored one, then reports
            // the rule breach as an error.
            s.cancel();
            cancel();
            onError(new IllegalStateException("§2.12 violated: onSubscribe must be called at most once"));
        }
    }

    @Override
    public void onNext(Object t) {
        // An item is passed on only when no other signal holds the counter; an item arriving while
        // a terminal signal holds it is dropped.
        if (get() == 0 && compareAndSet(0, 1)) {
            FlowableSubscriber downstream = actual;
            downstream.onNext(t);
            // A non-zero result means onError or onComplete ran during the item and raised the
            // counter, so the terminal event is sent from here, with a stored error taking
            // precedence; e.g. counter 1, onComplete raises it to 2, the decrement gives 1, and
            // onComplete is sent.
            if (decrementAndGet() != 0) {
                AtomicSlot ex = this.errors;
                ex.getClass();
                Throwable ex2 = ExceptionHelper.terminate(ex);
                if (ex2 != null) {
                    downstream.onError(ex2);
                } else {
                    downstream.onComplete();
                }
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        done = true;
        FlowableSubscriber downstream = actual;
        AtomicSlot ex = this.errors;
        ex.getClass();
        // When addThrowable returns false the error is not sent downstream but goes to
        // RxJavaPlugins.
        if (ExceptionHelper.addThrowable(ex, t)) {
            if (getAndIncrement() == 0) {
                downstream.onError(ExceptionHelper.terminate(ex));
            }
        } else {
            RxJavaPlugins.onError(t);
        }
    }

    @Override
    public void onComplete() {
        done = true;
        FlowableSubscriber downstream = actual;
        AtomicSlot ex = this.errors;
        // Completion is sent here only if no onNext is running; otherwise that onNext sends it, or
        // a stored error instead.
        if (getAndIncrement() == 0) {
            ex.getClass();
            Throwable ex2 = ExceptionHelper.terminate(ex);
            if (ex2 != null) {
                downstream.onError(ex2);
            } else {
                downstream.onComplete();
            }
        }
    }

    @Override
    public void request(long n) {
        // A zero or negative amount cancels upstream and is reported as an error whose message
        // comes from e.j.
        if (n <= 0L) {
            cancel();
            onError(new IllegalArgumentException(e.j(n, "§3.9 violated: positive request amount required but it was ")));
        } else {
            AtomicReference s = this.subscription;
            AtomicLong r = this.requested;

            Subscription current = (Subscription)s.get();
            if (current != null) {
                current.request(n);
            } else if (SubscriptionHelper.validate(n)) {
                BackpressureHelper.add(r, n);
                current = (Subscription)s.get();
                if (current != null) {
                    long mr = r.getAndSet(0L);
                    if (mr != 0L) {
                        current.request(mr);
                    }
                }
            }
        }
    }

    @Override
    public void cancel() {
        // After a terminal signal, cancel no longer reaches upstream.
        if (!done) {
            SubscriptionHelper.cancel(subscription);
        }
    }
}
