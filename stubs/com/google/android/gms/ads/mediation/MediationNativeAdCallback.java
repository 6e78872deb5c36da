// Stand-in for the Google Mobile Ads mediation native callback (not served here).
package com.google.android.gms.ads.mediation;

/**
 * Only onVideoComplete here; the SDK's callback has more video events.
 */
public interface MediationNativeAdCallback {
    void onVideoComplete();
}
