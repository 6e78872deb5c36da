/*
 * Logs the outcome of JavaScript evaluations on the map view. Kind 0 only records that the
 * container update finished and ignores the returned value. Any other kind logs the `showRoute`
 * result string.
 */
package app.bundle;

import android.webkit.ValueCallback;

import com.melvovio.svg.library.MelvovioMapView;

public final class JsLogCallback implements ValueCallback {
    public final int kind;

    public JsLogCallback(int kind) {
        this.kind = kind;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object value) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                // The value is cast to `String` even though this branch never reads it; only the
                // completion message is logged.
                final String result = (String) value;
                final float markerSize = MelvovioMapView.defaultMarkerSize;
                SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "updateContainer execution complete");
                break;
            }
            default: {
                final String result = (String) value;
                final float markerSize = MelvovioMapView.defaultMarkerSize;
                // For example, a result of "true" logs "showRoute result [true]".
                SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "showRoute result [" + result + "]");
                break;
            }
        }
    }
}
