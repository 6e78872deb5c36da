// Stand-in for a Firebase Messaging task holder (not served here), under the name the app's merged
// listener gives it: the source its task completes through.
package app.session2;

import com.google.android.gms.tasks.TaskCompletionSource;

public class SessionTaskHolder {
    public final TaskCompletionSource<Object> completionSource = new TaskCompletionSource<>();
}
