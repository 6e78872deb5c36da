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
        // The ads' consent flag goes too, so banners wait for the new answer.
        context.getSharedPreferences("GDPR", 0).edit().remove("consent").apply();
    }
}
