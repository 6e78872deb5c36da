// Stand-in for Firebase Crashlytics (not served here): records nothing.
package com.google.firebase.crashlytics.internal.metadata;

import java.util.List;
import java.util.Map;

public class UserMetadata {
    public static void b(UserMetadata p0, List p1) {}
    public static void c(UserMetadata p0, String p1, Map p2, List p3) {}
}
