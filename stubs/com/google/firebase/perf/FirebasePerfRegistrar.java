// Stand-in for Firebase Performance (not served here): there is no performance component to make.
package com.google.firebase.perf;

public class FirebasePerfRegistrar {
    public static Object providesFirebasePerformance(Object container) {
        return null;
    }
}
