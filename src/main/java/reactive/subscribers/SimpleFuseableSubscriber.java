/*
 * Abstract stage between an upstream Subscription and a FlowableSubscriber. Request and cancel go
 * straight upstream, and the first terminal event is passed down while later errors go to
 * RxJavaPlugins. Fusion is negotiated through the upstream QueueSubscription when there is one.
 * Subclasses supply the item handling, and offer always throws because a fused consumer only reads
 * from the queue.
 */
package reactive.subscribers;

import io.reactivex.FlowableSubscriber;

import io.reactivex.internal.fuseable.QueueSubscription;

import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Same pass-through fusion base as BasicFuseableSubscriber, with a FlowableSubscriber downstream and
 * no fail helper.
 */
public abstract class SimpleFuseableSubscriber implements FlowableSubscriber, QueueSubscription {

    public final FlowableSubscriber actual;
    public Subscription subscription;
    public QueueSubscription queue;
    /**
     * Mode upstream granted in the last successful requestFusion; 0 until one is granted.
     */
    public int sourceMode;
    public boolean done;

    public SimpleFuseableSubscriber(FlowableSubscriber actual) {
        this.actual = actual;
    }

    @Override
    public void onComplete() {
        if(done) { return; }

        done = true;
        actual.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        if(done) { RxJavaPlugins.onError(t); return; }

        done = true;
        actual.onError(t);
    }

    @Override
    public final void request(long n) { subscription.request(n); }

    @Override
    public final void cancel() { subscription.cancel(); }

    @Override
    public final void onSubscribe(Subscription s) {
        // validate keeps only the first subscription, so subscription and queue are set once and
        // downstream is told once.
        if(SubscriptionHelper.validate(subscription, s)) {
            subscription = s;
            if(s instanceof QueueSubscription) { queue = (QueueSubscription)s; }
            actual.onSubscribe(this);
        }
    }

    @Override
    public final boolean offer(Object value) { throw new UnsupportedOperationException("Should not be called!"); }

    /**
     * queue is set only when upstream is a QueueSubscription, so isEmpty and clear assume fusion
     * took place.
     */
    @Override
    public final boolean isEmpty() { return queue.isEmpty(); }

    @Override
    public final void clear() { queue.clear(); }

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
