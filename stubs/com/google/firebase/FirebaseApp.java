// Stand-in for the Firebase app object (not served here): one default app, with no project settings;
// of its components only Remote Config's can be had.
package com.google.firebase;

import remoteconfig.ConfigComponent;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final FirebaseOptions options = new FirebaseOptions(null, null, null, null);

    private final ConfigComponent configComponent = new ConfigComponent();

    private FirebaseApp() {}

    public static synchronized FirebaseApp getInstance() {
        // Made on demand; Firebase throws if never initialized.
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    /** The app's component of the given type: Remote Config's, or none. */
    @SuppressWarnings("unchecked")
    public <T> T getComponent(Class<T> type) {
        return type == ConfigComponent.class ? (T) configComponent : null;
    }

    /** Checks that the app was not deleted; it never is here. */
    public void ensureActive() {}

    public void ensureAlive() {}
}
