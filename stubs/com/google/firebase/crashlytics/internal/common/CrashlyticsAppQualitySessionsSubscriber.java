// Stand-in for Firebase Crashlytics (not served here): records nothing.
package com.google.firebase.crashlytics.internal.common;

public class CrashlyticsAppQualitySessionsSubscriber {
}
