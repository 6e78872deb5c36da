// Stand-in for Firebase Crashlytics (not served here): records nothing.
package com.google.firebase.crashlytics.internal.concurrency;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

public class CrashlyticsWorker {
    public static void c() {}
    public static Object d(Runnable p0, Task p1) { return null; }
    public static Object e(SuccessContinuation p0, Task p1) { return null; }
}
