// Stand-in for Firebase In-App Messaging's shown-message holder (not served here), under the name the code gives it: the display and the activity it shows in.
package app.inapp;

import android.app.Activity;

public class FiamHolder {
    public final FiamDisplay manager;
    public final Activity activity;

    public FiamHolder(FiamDisplay manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }
}
