package privacy;

import android.content.Context;

import app.privacy.ConsentConfigs;

/**
 * The ad-consent check under the name onboarding uses.
 */
public final class ConsentState {
    private ConsentState() {
    }

    public static boolean hasOptimalConsent(Context context) {
        return ConsentConfigs.hasOptimalConsent(context);
    }
}
