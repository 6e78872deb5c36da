// Stand-in for the Firebase app object (not served here): one default app, with no project settings.
package com.google.firebase;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final FirebaseOptions options = new FirebaseOptions(null, null, null, null);

    private FirebaseApp() {}

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }

    public FirebaseOptions getOptions() {
        return options;
    }

    /** Checks that the app was not deleted; it never is here. */
    public void ensureActive() {}
}
