// Stand-in for Firebase Remote Config (not served here), under the name the code gives it: the step
// after a fetch, which ends it with no result.
package com.melvovio.isubway.app;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class SuccessStep implements SuccessContinuation<Object, Object> {
    private final int kind;

    public SuccessStep(int kind) {
        this.kind = kind;
    }

    @Override
    public Task<Object> then(Object result) {
        return Tasks.forResult(null);
    }
}
