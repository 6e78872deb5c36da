// Stand-in for Firebase In-App Messaging's display state (not served here), under the name the
// app's merged timer gives it: no message is ever shown, so there is nothing to dismiss.
package app.fiam;

import android.app.Activity;

import app.fiammodel.DismissListener;

public class DisplayState {
    public Message message;
    public DismissListener listener;

    public void dismiss(Activity activity) {}

    public static class Message {
        public Content content;
    }

    public static class Content {
        public String id;
    }
}
