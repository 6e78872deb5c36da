// Stand-in for Firebase Auth (not served here): the token to resend a phone sign-in code.
package com.google.firebase.auth;

public class PhoneAuthProvider$ForceResendingToken {
}
