// Stand-in for Firebase Messaging's preferences (not served here), under the name the code gives
// it: the same shared preferences file the SDK keeps.
package app.messaging;

import android.content.Context;
import android.content.SharedPreferences;

public final class MessagingPreferences {
    private MessagingPreferences() {}

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }
}
