// Stand-in for Firebase Messaging's wakeful intent completion (not served here), under the name the
// app's merged listener gives it: no wake lock is ever held, so there is nothing to release.
package app.session2;

import android.content.Intent;

public final class IntentCompleter {
    private IntentCompleter() {}

    public static void complete(Intent intent) {}
}
