// Stand-in for Firebase Crashlytics (not served here): records nothing.
package com.google.firebase.crashlytics;

public class CrashlyticsRegistrar {
    public static Object a(CrashlyticsRegistrar p0, Object p1) { return null; }
}
