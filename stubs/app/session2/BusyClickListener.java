// Stand-in for Firebase Cloud Messaging (not served here), under the name the code gives it: the
// token request, which finds no messaging service and fails.
package app.session2;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

public class BusyClickListener implements Runnable {
    private final FirebaseMessaging messaging;
    private final TaskCompletionSource source;
    private final int kind;

    public BusyClickListener(FirebaseMessaging messaging, TaskCompletionSource source, int kind) {
        this.messaging = messaging;
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void run() {
        source.setException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
