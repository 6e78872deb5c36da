// Stand-in for Firebase Messaging's service bind request (not served here), under the name the
// app's merged dispatch class gives it: the intent and the source its result completes.
package app.session2;

import android.content.Intent;

import com.google.android.gms.tasks.TaskCompletionSource;

public class ServiceIntentRequest {
    public Intent intent;
    public final TaskCompletionSource<Void> resultSource = new TaskCompletionSource<>();
}
