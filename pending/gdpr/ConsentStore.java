package gdpr;

import android.content.Context;

import com.google.android.ump.UserMessagingPlatform;

import app.ads2.AdConfig2;

/**
 * The ad consent the user gave: its level, and forgetting it so that the consent form is asked
 * again.
 */
public final class ConsentStore {

    public static AdConfig2 getAdConfig(Context context) {
        return ConsentHelper.getConsentLevel(context);
    }

    public static void purge(Context context) {
        UserMessagingPlatform.getConsentInformation(context).reset();
    }
}
