// Stand-in for Firebase Crashlytics (not served here): records nothing.
package com.google.firebase.crashlytics.internal.persistence;

import java.io.File;

public class CrashlyticsReportPersistence {
    public static int c(File p0, File p1) { return 0; }
    public static int d(File p0, File p1) { return 0; }
}
