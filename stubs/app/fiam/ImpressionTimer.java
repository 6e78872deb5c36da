// Stand-in for Firebase In-App Messaging's impression and auto-dismiss timers (not served here),
// under the name the app's merged timer gives them: kind 0 counts an impression, others dismiss.
package app.fiam;

public class ImpressionTimer {
    public int kind;
    public FiamDisplay display;
}
