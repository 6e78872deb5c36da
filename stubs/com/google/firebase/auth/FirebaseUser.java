// Stand-in for Firebase Auth (not served here): a signed-in user; sign-in refuses here, so there is none.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
}
