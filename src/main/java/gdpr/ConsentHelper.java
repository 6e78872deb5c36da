package gdpr;

import android.content.Context;

import app.ads2.AdConfig2;
import app.privacy.ConsentConfigs;

/**
 * The consent level read when the ad SDKs start, from the consent the form left in the IAB TCF
 * preferences (ConsentConfigs).
 */
public final class ConsentHelper {

    /**
     * Maps the stored consent to the ad level: OPTIMAL to ALL, PARTIAL to PARTIAL, NONE to NONE.
     */
    public static AdConfig2 getConsentLevel(Context context) {
        switch (ConsentConfigs.getConfig(context)) {
            case OPTIMAL:
                return AdConfig2.ALL;
            case PARTIAL:
                return AdConfig2.PARTIAL;
            case NONE:
                return AdConfig2.NONE;
            // Any other config value falls through to NOT_REQUIRED rather than to NONE.
            default:
                return AdConfig2.NOT_REQUIRED;
        }
    }
}
