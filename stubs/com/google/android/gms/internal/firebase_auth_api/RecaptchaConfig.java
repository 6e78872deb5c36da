// Stand-in for a Firebase Auth internal (not served here): a reCAPTCHA configuration.
package com.google.android.gms.internal.firebase_auth_api;

public class RecaptchaConfig {
}
