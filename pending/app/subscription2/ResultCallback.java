package app.subscription2;

import app.consent2.AppComponents;

public interface ResultCallback {
    /**
     * Receives the AppComponents value once its result is ready.
     */
    void onResult(AppComponents result);
}
