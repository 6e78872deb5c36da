/*
 * Reports a consent check's outcome: ready, not needed, or failed with an exception.
 */
package app.ads2;

import com.google.android.ump.ConsentInformation;

public interface ConsentCallback {
    void onConsentReady(ConsentInformation info);

    void onConsentNotNeeded(ConsentInformation info);

    void onConsentError(Exception error);
}
