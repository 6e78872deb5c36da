/*
 * Abstract middle stage of a fuseable RxJava chain, placed between an upstream Subscription and a
 * ConditionalSubscriber downstream, which receives this object as its subscription. Requests and
 * cancels go straight upstream. Terminal events are passed down at most once, and late errors go
 * to RxJavaPlugins. Queue calls and fusion requests are forwarded to the upstream
 * QueueSubscription when there is one, and fail lets subclasses turn an exception from their own
 * code into a cancel plus onError.
 */
package reactive.subscribers;

import io.reactivex.exceptions.Exceptions;

import io.reactivex.internal.fuseable.ConditionalSubscriber;
import io.reactivex.internal.fuseable.QueueSubscription;

import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class BasicFuseableSubscriber implements ConditionalSubscriber, QueueSubscription {

    public final ConditionalSubscriber actual;
    public Subscription subscription;
    public QueueSubscription queue;
    /**
     * Fusion mode granted by upstream; stays 0 when none was granted.
     */
    public int sourceMode;
    /**
     * Set by the first terminal event, so a later onComplete is dropped and a later onError goes
     * to the plugin handler.
     */
    public boolean done;

    public BasicFuseableSubscriber(ConditionalSubscriber actual) {
        this.actual = actual;
    }

    @Override
    public void onComplete() {
        if (done) {
            return;
        }
        done = true;
        actual.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        actual.onError(t);
    }

    public final void fail(Throwable t) {
        // Fatal errors are rethrown first; upstream is cancelled before onError so no more items
        // arrive after the error.
        Exceptions.throwIfFatal(t);
        subscription.cancel();
        onError(t);
    }

    @Override
    public final void request(long n) {
        subscription.request(n);
    }

    @Override
    public final void cancel() {
        subscription.cancel();
    }

    @Override
    public final void onSubscribe(Subscription s) {
        // validate rejects a second subscription, so subscription and queue are set once and
        // downstream is told once.
        if (SubscriptionHelper.validate(subscription, s)) {
            subscription = s;
            if (s instanceof QueueSubscription) {
                queue = (QueueSubscription) s;
            }
            actual.onSubscribe(this);
        }
    }

    @Override
    public final boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    /**
     * queue stays null unless upstream was a QueueSubscription, so isEmpty and clear are only for
     * use after fusion was granted.
     */
    @Override
    public final boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public final void clear() {
        queue.clear();
    }

    @Override
    public int requestFusion(int mode) {
        QueueSubscription qs = queue;
        // the mode goes on to the upstream queue unless flag 4 is set
        if (qs != null && (mode & 4) == 0) {
            int m = qs.requestFusion(mode);
            if (m != 0) {
                sourceMode = m;
            }
            return m;
        }
        return 0;
    }
}
