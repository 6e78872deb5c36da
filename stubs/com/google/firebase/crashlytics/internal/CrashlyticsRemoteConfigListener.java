// Stand-in for Firebase Crashlytics (not served here): records nothing.
package com.google.firebase.crashlytics.internal;

public interface CrashlyticsRemoteConfigListener {
}
