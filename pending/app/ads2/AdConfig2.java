package app.ads2;

import android.content.Context;

import app.privacy.ConsentConfigs;

/**
 * The ad consent level handed to the mediation networks when the ad SDKs start: ALL when every
 * purpose is consented, NOT_REQUIRED where GDPR does not apply.
 */
public enum AdConfig2 {
    NOT_REQUIRED,
    ALL,
    PARTIAL,
    NONE;

    /**
     * The level of the consent the form left in the IAB TCF preferences (ConsentConfigs).
     */
    public static AdConfig2 getConsentLevel(Context context) {
        switch (ConsentConfigs.getConfig(context)) {
            case OPTIMAL:
                return ALL;
            case PARTIAL:
                return PARTIAL;
            case NONE:
                return NONE;
            default:
                return NOT_REQUIRED;
        }
    }
}
