/*
 * Runnable that delivers one deferred result to the listener held by a CityDataCallback, either as
 * a locate result tagged with the callback's bundle id or as loaded metadata.
 */
package app.bundle;

public final class DelayedCall implements Runnable {
    public final int kind;  // 0 == locate result, otherwise metadata loaded
    public final CityDataCallback callback;
    public final String value;

    public DelayedCall(CityDataCallback callback, String value, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
    }

    public void run() {
        // Any kind other than 0 is treated as metadata, and then the bundle id is not passed on.
        if (kind == 0) {
            callback.listener.onLocateResult(callback.bundleId, value);
        } else {
            callback.listener.onMetadataLoaded(value);
        }
    }
}
