package app.translation;

/**
 * Translated station and place names (app.localization.Localization) under the name these callers
 * use; all instances share the same translations.
 */
public class Localization extends app.localization.Localization {

    private static Localization instance;

    public static synchronized Localization getInstance() {
        if (instance == null) {
            instance = new Localization();
        }
        return instance;
    }
}
