// Stand-in for a Firebase Auth internal (not served here): tells which failures are reCAPTCHA ones.
// Sign-in refuses here, so no failure is one.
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
