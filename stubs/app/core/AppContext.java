// Stand-in for Firebase's app object (not served here), under the name the code gives it: it holds no components.
package app.core;

public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    private AppContext() {}

    /**
     * Always gives the one instance, unlike FirebaseApp.getInstance, which throws when the default
     * app was never initialized.
     */
    public static AppContext getInstance() {
        return INSTANCE;
    }

    public static AppContext getContext() {
        return INSTANCE;
    }

    /** The app's component of the given type; there are none here. */
    public <T> T get(Class<T> type) {
        return null;
    }
}
