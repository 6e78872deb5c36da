// Stand-in for Firebase In-App Messaging's dismiss types (not served here), under the name the
// app's merged timer gives them.
package app.fiammodel;

public enum DismissType {
    UNKNOWN_DISMISS_TYPE,
    AUTO,
    CLICK,
    SWIPE
}
