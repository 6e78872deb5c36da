// Stand-in for Firebase In-App Messaging's display callbacks (not served here), under the name the code gives them.
package app.inapp;

public interface DismissCallback {
    void onDismiss(DismissType type);
}
