package app.tasks;

import app.push.TokenCallback;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Hands the outcome of a Play services Task on to a push callback, by kind: 14 the messaging
 * token (null when the request failed), 15 the installation id (only when there is one).
 */
public final class CallbackWrapper implements OnCompleteListener {
    public final Object callback;
    public final int kind;

    public CallbackWrapper(Object callback, int kind) {
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onComplete(Task task) {
        switch (kind) {
            case 14:
                ((TokenCallback) callback).onToken(task.isSuccessful() ? (String) task.getResult() : null);
                break;
            default:
                // For other kinds the callback hears only on success; a failure is only logged.
                if (task.isSuccessful()) {
                    ((TokenCallback) callback).onToken((String) task.getResult());
                } else {
                    Log.w("T4.c", "installation id unavailable", task.getException());
                }
                break;
        }
    }
}
