package app.subscription2;

import app.connection.ValueList;

public interface ResultCallback {
    /**
     * Receives the product ids a plan screen sells: subscription ids in first, one-time product
     * ids in second.
     */
    void onSkusReady(ValueList skus);
}
