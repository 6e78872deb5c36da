// Stand-in for Firebase In-App Messaging's dismiss types (not served here), under the name the code gives them.
package app.inapp;

public enum DismissType {
    UNKNOWN_DISMISS_TYPE,
    AUTO,
    CLICK,
    SWIPE
}
