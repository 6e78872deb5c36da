// Stand-in for Firebase In-App Messaging's dismiss listener (not served here), under the name the
// app's merged timer gives it.
package app.fiammodel;

public interface DismissListener {
}
