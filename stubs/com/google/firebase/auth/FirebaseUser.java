// Stand-in for Firebase Auth (not served here): a signed-in user, known by its id.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
}
