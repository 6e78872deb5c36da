// Stand-in for Firebase In-App Messaging's message display (not served here), under the names the code gives it: no message is ever shown, so there is nothing to dismiss.
package app.inapp;

import android.app.Activity;

public class FiamDisplay {
    public Object dismissListener;
    public Object displayCallback;

    public void dismiss(Activity activity) {
    }
}
