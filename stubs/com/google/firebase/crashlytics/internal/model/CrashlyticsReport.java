// Stand-in for Firebase Crashlytics (not served here): records nothing.
package com.google.firebase.crashlytics.internal.model;

public class CrashlyticsReport {

    public static class Session {

        public static class Event {
        }
    }
}
