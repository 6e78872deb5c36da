package app.reactive;

import rx.Observable;
import rx.Observer;

import app.consent2.AppComponents;

import operators.HomeTask;

import upsell.UpsellResultListener;

import cities.CityDiffCallback;

/**
 * One class serves three subscription shapes, chosen by kind.
 */
public final class SwitchingObservable extends Observable {

    public SwitchingObservable(Observable source, Object extra, int kind) {
        super();
        this.kind = kind;
        this.source = source;
        this.extra = extra;
    }

    @Override
    public final void subscribeActual(Observer observer) {
        // kind 0 requires source to be an UpsellResultListener, or the cast throws
        // ClassCastException. kind 1 subscribes to source as is.
        switch(this.kind) {
            case 0:
                UpsellResultListener upsell = (UpsellResultListener)this.source;
                AppComponents components = new AppComponents(22, this, observer);
                upsell.subscribe(components);
                break;
            case 1:
                Observable upstream = this.source;
                AppComponents forwarded = new AppComponents(23, this, observer);
                upstream.subscribe(forwarded);
                break;
            // Any other kind requires extra to be a CityDiffCallback. The observer is wrapped
            // before it subscribes.
            default:
                observer = new HomeTask(3, observer, (CityDiffCallback)this.extra);
                this.source.subscribe(observer);
        }

    }

    public final int kind;
    public final Observable source;
    public final Object extra;
}
