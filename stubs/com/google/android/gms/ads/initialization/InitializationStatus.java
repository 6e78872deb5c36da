// Stand-in for the Google Mobile Ads initialisation status (not served here).
package com.google.android.gms.ads.initialization;

/**
 * Empty here; the SDK's status also has getAdapterStatusMap.
 */
public interface InitializationStatus {
}
