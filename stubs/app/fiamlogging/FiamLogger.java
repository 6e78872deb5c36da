// Stand-in for Firebase In-App Messaging's logger (not served here), under the name the app's
// merged timer gives it: records nothing.
package app.fiamlogging;

public final class FiamLogger {
    private FiamLogger() {}

    public static void debug(String message) {}

    public static void info(String message) {}
}
