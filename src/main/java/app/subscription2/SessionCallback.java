/*
 * Receives loaded billing product details from a query, or a failure.
 */
package app.subscription2;

import java.util.ArrayList;

public interface SessionCallback {
    void onSessionsLoaded(ArrayList details);
    void onFailed();
}
