package app.iap;

import app.state.IapState;

/**
 * The purchase state holder (IapState), under the name the purchase update reaches it by first.
 */
public final class IapStatus {
    public static IapState getInstance() {
        return IapState.getInstance();
    }
}
