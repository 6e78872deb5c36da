// Stand-in for Firebase Cloud Messaging's token fetch (not served here), under the second name the
// code gives it: the same request as BusyClickListener, which fails.
package app.session2;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

public class TokenFetchRunnable extends BusyClickListener {
    public TokenFetchRunnable(FirebaseMessaging messaging, TaskCompletionSource source, int kind) {
        super(messaging, source, kind);
    }
}
