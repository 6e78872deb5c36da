package gdpr;

import android.content.Context;

import com.google.android.ump.UserMessagingPlatform;

/**
 * Forgets the ad consent the user gave, so that the consent form is asked again.
 */
public final class ConsentStore {

    public static void purge(Context context) {
        // Resetting clears the stored consent status, so the next consent check asks with the form
        // again.
        UserMessagingPlatform.getConsentInformation(context).reset();
        // The ads' consent flag goes too, so banners wait for the new answer.
        context.getSharedPreferences("GDPR", Context.MODE_PRIVATE).edit().remove("consent").apply();
    }
}
