// Stand-in for Firebase Auth (not served here): anonymous sign-in succeeds with a new random user id,
// kept in memory for the process (as long as the Realtime Database stand-in keeps what is stored under
// it) and given as the current user; no other sign-in is offered.
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth_api.zzagw;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Signs in as the current user, or, with none, as a new anonymous user with a random id. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            String uid = UUID.randomUUID().toString().replace("-", "");
            currentUser = new FirebaseUser() {
                @Override
                public String getUid() {
                    return uid;
                }
            };
        }
        FirebaseUser user = currentUser;
        // Completes at once and never fails, unlike Firebase Auth, which signs in over the
        // network.
        return Tasks.forResult(() -> user);
    }

    /** Keeps a refreshed token for the user; no token is kept here. */
    public static void d(FirebaseAuth auth, FirebaseUser user, zzagw tokenResponse, boolean notifyIdToken, boolean notifyAuthState) {}

    /** Signs the current user out. */
    public synchronized void b() {
        currentUser = null;
    }
}
