// Stand-in for Firebase Crashlytics (not served here): records nothing.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;
import java.util.concurrent.CountDownLatch;

public class Utils {
    public static Object a(CountDownLatch p0, Task p1) { return null; }
}
