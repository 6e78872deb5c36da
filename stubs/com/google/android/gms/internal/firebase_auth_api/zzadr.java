// Stand-in for a Firebase Auth internal (not served here): sign-in refuses, so no failure is a reCAPTCHA one.
package com.google.android.gms.internal.firebase_auth_api;

public final class zzadr {
    private zzadr() {}

    public static boolean zzc(Exception e) {
        return false;
    }

    public static boolean zzd(Exception e) {
        return false;
    }
}
