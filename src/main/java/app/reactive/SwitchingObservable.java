package app.reactive;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import app.consent2.AppComponents;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.operators.single.SingleMap;

/**
 * One class serves three subscription shapes, chosen by kind.
 */
public final class SwitchingObservable extends Single {

    public SwitchingObservable(Single source, Object extra, int kind) {
        super();
        this.kind = kind;
        this.source = source;
        this.extra = extra;
    }

    @Override
    public final void subscribeActual(SingleObserver observer) {
        // kind 0 requires source to be a SingleSource, or the cast throws
        // ClassCastException. kind 1 subscribes to source as is.
        switch(this.kind) {
            case 0:
                SingleSource upsell = (SingleSource)this.source;
                AppComponents components = new AppComponents(22, this, observer);
                upsell.subscribe(components);
                break;
            case 1:
                Single upstream = this.source;
                AppComponents forwarded = new AppComponents(23, this, observer);
                upstream.subscribe(forwarded);
                break;
            // Any other kind requires extra to be the mapping Function; the source's value is
            // mapped before it reaches the observer.
            default:
                new SingleMap(this.source, (Function)this.extra).subscribe(observer);
        }

    }

    public final int kind;
    public final Single source;
    public final Object extra;
}
