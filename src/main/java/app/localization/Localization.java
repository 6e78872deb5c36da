package app.localization;

import android.text.TextUtils;
import android.view.View;

import androidx.core.text.BidiFormatter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Station and place names in the city's second language, from the map bundle's
 * translations.json ("secondary" language code and a "translations" map from name to translated
 * name). Translated names are shown when the device speaks that language. The state is shared by
 * every instance, so callers that know this class under another name see the same translations.
 */
public class Localization {

    /**
     * The instance has no fields of its own; all state is static.
     */
    private static Localization instance;

    /**
     * Two- or three-letter code of the bundle's second language, or null before a bundle is read.
     */
    public static String secondary;

    /**
     * Name to translated name.
     */
    public static Map translations = new HashMap();

    /**
     * Set from the debug screen: translated names are shown whatever the device language.
     */
    public static String localeOverride;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized Localization getInstance() {
        if (instance == null) {
            instance = new Localization();
        }
        return instance;
    }

    /**
     * Whether translated names are shown: there are translations and either the device language is
     * the bundle's second language or the debug override is set.
     */
    public boolean isEnabled() {
        // Any missing piece turns translation off, even when the override is set.
        if (secondary == null || translations == null || translations.isEmpty()) {
            return false;
        }
        // The override's value is never checked; any non-null string turns translation on.
        if (localeOverride != null) {
            return true;
        }
        Locale locale = Locale.getDefault();
        // A three-letter code is compared with the ISO 639-2 code, for example "deu". A two-letter
        // code is compared with getLanguage, for example "de".
        String language = secondary.length() == 3 ? locale.getISO3Language() : locale.getLanguage();
        // Case is ignored, so "DE" matches "de".
        return secondary.equalsIgnoreCase(language);
    }

    /**
     * The translated name, or the name itself when the bundle has no translation for it.
     */
    public String translate(String name) {
        if (name == null || translations == null) {
            return name;
        }
        // Lookup is exact: case and spacing must match the bundle's key.
        Object translated = translations.get(name);
        // Every value is cast to String; any other type throws ClassCastException.
        return translated != null ? (String) translated : name;
    }

    /**
     * Whether the interface is laid out right to left, so names need their direction marked.
     */
    public boolean isInverted() {
        // Reads the default locale on each call, so a language change takes effect without a
        // restart.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * The name wrapped so that its own direction holds inside right-to-left text.
     */
    public String format(String name) {
        if (name == null) {
            return null;
        }
        // Wraps for the default locale's direction.
        return BidiFormatter.getInstance().unicodeWrap(name);
    }
}
