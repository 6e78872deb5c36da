// Stand-in for Firebase Auth (not served here): sign-in refuses, so there is never a current user.
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth_api.zzagw;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return null;
    }

    /** Sign-in is not available here: the task fails. */
    public Task<AuthResult> signInAnonymously() {
        return Tasks.forException(new FirebaseException("Sign-in is not available."));
    }

    /** Keeps a refreshed token for the user; with no signed-in user nothing is kept. */
    public static void d(FirebaseAuth auth, FirebaseUser user, zzagw tokenResponse, boolean notifyIdToken, boolean notifyAuthState) {}

    /** Signs the current user out; there is none. */
    public void b() {}
}
