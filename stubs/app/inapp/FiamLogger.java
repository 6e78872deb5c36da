// Stand-in for Firebase In-App Messaging's logger (not served here), under the name the code gives it: records nothing.
package app.inapp;

public final class FiamLogger {
    private FiamLogger() {}

    public static void log(String message) {
    }
}
