// Stand-in for Firebase's main-thread executor (not served here), under the name the code gives it.
package executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public enum UiThreadExecutor implements Executor {
    INSTANCE;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
