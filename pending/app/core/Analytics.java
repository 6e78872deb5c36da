package app.core;

/**
 * Where the journey result and shortcut screens reach the home screen's container; set when the
 * home screen makes it, null before.
 */
public final class Analytics {
    public static AppContainer AppContainer;

    private Analytics() {
    }
}
