// Stand-in for Firebase In-App Messaging's display (not served here), under the name the app's
// merged timer gives it: its state and the activity it shows over.
package app.fiam;

import android.app.Activity;

public class FiamDisplay {
    public DisplayState state = new DisplayState();
    public Activity activity;
}
