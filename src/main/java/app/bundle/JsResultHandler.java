/*
 * Receives JavaScript results for the map view and routes them by `kind`. Kind 0 completes
 * JavaScript initialisation through `onInitJsComplete`. Any other kind posts a `MapCentreTask` of
 * kind 1, which notifies the map source that loading finished.
 */
package app.bundle;

import android.webkit.ValueCallback;

import com.melvovio.svg.library.MelvovioMapView;

public final class JsResultHandler implements ValueCallback {
    public final int kind;
    public final MelvovioMapView view;

    public JsResultHandler(MelvovioMapView melvovioMapView, int kind) {
        this.kind = kind;
        this.view = melvovioMapView;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        int kind = this.kind;
        final MelvovioMapView view = this.view;
        String result = (String) value;
        switch (kind) {
            case 0:
                MelvovioMapView.onInitJsComplete(view);
                break;
            default:
                float markerSize = MelvovioMapView.defaultMarkerSize;
                view.getClass();
                // Posting queues the task on the view's UI thread message queue instead of running
                // it inside this callback.
                view.post(new MapCentreTask(view, 1));
                break;
        }
    }
}
