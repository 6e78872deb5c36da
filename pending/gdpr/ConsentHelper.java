package gdpr;

import android.content.Context;

import app.ads2.AdConfig2;

/**
 * The consent level read when the ad SDKs start.
 */
public final class ConsentHelper {

    public static AdConfig2 getConsentLevel(Context context) {
        return AdConfig2.getConsentLevel(context);
    }
}
