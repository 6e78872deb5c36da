/*
 * Handles a token update for a FirebaseAuth instance: it checks that the token response and the
 * user are non-null, stores the token on the user after casting it to zzaf, then passes both to
 * FirebaseAuth.d. Unlike AuthCallback, the last flag it passes is false.
 */
package auth;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzagw;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.internal.zzaf;

import callbacks.ItemCallback;

public final class TokenRefreshCallback implements ItemCallback {
    public final FirebaseAuth firebaseAuth;

    public TokenRefreshCallback(FirebaseAuth firebaseAuth) {
        this.firebaseAuth = firebaseAuth;
    }

    @Override // callbacks.ItemCallback
    public final void onTokenUpdated(zzagw tokenResponse, FirebaseUser firebaseUser) {
        Preconditions.checkNotNull(tokenResponse);
        Preconditions.checkNotNull(firebaseUser);
        // A user that is not a zzaf throws ClassCastException here.
        zzaf internalUser = (zzaf) firebaseUser;
        internalUser.a = Preconditions.checkNotNull(tokenResponse);
        FirebaseAuth firebaseAuth = this.firebaseAuth;
        firebaseAuth.getClass();
        FirebaseAuth.d(firebaseAuth, firebaseUser, tokenResponse, true, false);
    }
}
