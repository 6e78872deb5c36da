package app.privacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The user's ad consent as the consent form left it in the IAB TCF keys of the default
 * preferences: not required where GDPR does not apply, else optimal (every purpose consented),
 * partial or none.
 */
public enum ConsentConfigs {
    NOT_REQUIRED,
    OPTIMAL,
    PARTIAL,
    NONE;

    public static ConsentConfigs getConfig(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Any value other than 1, including a missing key, means GDPR does not apply.
        if (preferences.getInt("IABTCF_gdprApplies", 0) != 1) {
            return NOT_REQUIRED;
        }
        String purposes = preferences.getString("IABTCF_PurposeConsents", "");
        // One character per purpose, '1' meaning consented. No '1', or an empty string, means
        // none.
        if (purposes.indexOf('1') < 0) {
            return NONE;
        }
        // For example, "1111" is optimal and "1101" is partial.
        return purposes.indexOf('0') < 0 ? OPTIMAL : PARTIAL;
    }

    public static boolean hasOptimalConsent(Context context) {
        ConsentConfigs config = getConfig(context);
        // Where consent is not required, this answers as if every purpose were consented.
        return config == OPTIMAL || config == NOT_REQUIRED;
    }

    /**
     * The value stored as the analytics user property "consent_status".
     */
    public static String getPrefEntry(ConsentConfigs config) {
        // For example, NOT_REQUIRED gives "not_required" whatever the device locale.
        return config.name().toLowerCase(Locale.ROOT);
    }
}
