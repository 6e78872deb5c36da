// Stand-in for a Firebase Auth internal (not served here): a token response.
package com.google.android.gms.internal.firebase_auth_api;

public class zzagw {
}
