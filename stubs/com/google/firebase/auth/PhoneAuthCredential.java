// Stand-in for Firebase Auth (not served here): a phone sign-in credential.
package com.google.firebase.auth;

public class PhoneAuthCredential {
}
