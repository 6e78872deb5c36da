// Stand-in for the Google Mobile Ads mediation load callback (not served here).
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

/**
 * Has no onSuccess here, unlike the SDK's callback.
 */
public interface MediationAdLoadCallback {
    void onFailure(AdError error);
}
