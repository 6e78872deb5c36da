// Stand-in for Firebase Crashlytics (not served here): records nothing.
package com.google.firebase.crashlytics.internal.common;

import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.internal.metadata.EventMetadata;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

public class SessionReportingCoordinator {
    public static void a(SessionReportingCoordinator p0, CrashlyticsReport.Session.Event p1, EventMetadata p2, boolean p3) {}
    public static Object b(SessionReportingCoordinator p0, Task p1) { return null; }
}
