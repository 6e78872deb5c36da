package reactive.subscribers;

import app.util2.ObfuscationUtils;

import fuseable.ConditionalObserver;
import fuseable.FuseableSubscription;

import streams.StreamSubscription;

import subscriptions.SubscriptionState;

/**
 * Base for a subscriber that sits between upstream and actual and passes queue fusion through to
 * upstream. Subclasses handle the items.
 */
public abstract class BasicFuseableSubscriber implements ConditionalObserver, FuseableSubscription {

    public final ConditionalObserver actual;
    public StreamSubscription subscription;
    public FuseableSubscription queue;
    public int sourceMode;
    public boolean done;

    public BasicFuseableSubscriber(ConditionalObserver actual) {
        this.actual = actual;
    }

    @Override
    public void onComplete() {
        // done makes terminal signals one-shot. A second completion is dropped, and a later error
        // goes to c0 instead of actual.
        if (done) {
            return;
        }
        done = true;
        actual.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        if (done) {
            com.bumptech.glide.c.c0(t);
            return;
        }
        done = true;
        actual.onError(t);
    }

    /**
     * Fatal throwables are rethrown first. Otherwise upstream is cancelled before the error goes
     * out, so no more items follow it.
     */
    public final void fail(Throwable t) {
        ObfuscationUtils.rethrowFatal(t);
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
    public final void onSubscribe(StreamSubscription s) {
        // A second subscription is rejected. queue is set only when upstream can fuse; otherwise
        // it stays null and isEmpty or clear fail.
        if (SubscriptionState.isValidSubscription(subscription, s)) {
            subscription = s;
            if (s instanceof FuseableSubscription) {
                queue = (FuseableSubscription) s;
            }
            actual.onSubscribe(this);
        }
    }

    /**
     * In fusion this side only reads from the queue, so offer is refused.
     */
    @Override
    public final boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public final void clear() {
        queue.clear();
    }

    /**
     * Returns the granted mode, where 0 means no fusion. sourceMode keeps the last nonzero grant.
     * Example: mode 7 has bit 4 set and returns 0.
     */
    @Override
    public int requestFusion(int mode) {
        FuseableSubscription qs = queue;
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
