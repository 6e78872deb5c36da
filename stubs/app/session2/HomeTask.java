// Stand-in for Firebase Cloud Messaging (not served here), under the name the code gives it: hands
// an intent to the app's messaging service; no message ever comes this way here.
package app.session2;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class HomeTask {
    private HomeTask() {}

    public static Task<Object> send(Context context, Intent intent, boolean ordered) {
        return Tasks.forResult(null);
    }
}
