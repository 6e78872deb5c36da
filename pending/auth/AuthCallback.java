/*
 * Reacts to token updates and error statuses for one FirebaseAuth instance, with the mode field
 * choosing between two variants of each callback. On a token update both variants pass the user
 * and token to FirebaseAuth.d with two true flags. On an error, a status code in a fixed set leads
 * to a call of firebaseAuth.b(), and any other code is ignored.
 */
package auth;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzagw;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.internal.zzaf;

import callbacks.ItemCallback;
import callbacks.OffersResultListener;

public final class AuthCallback implements OffersResultListener, ItemCallback {
    // Selects which of the two callback variants this instance performs.
    public final int mode;
    public final FirebaseAuth firebaseAuth;

    /**
     * Mode 0 selects the variant that null-checks its inputs and stores the token on the user
     * first; any other value selects the bare variant.
     */
    public AuthCallback(FirebaseAuth firebaseAuth, int i) {
        this.mode = i;
        this.firebaseAuth = firebaseAuth;
    }

    @Override // callbacks.ItemCallback
    public final void onTokenUpdated(zzagw tokenResponse, FirebaseUser firebaseUser) {
        switch (this.mode) {
            case 0:
                // In mode 0 both arguments must be non-null, and a null fails here before the user
                // is touched.
                Preconditions.checkNotNull(tokenResponse);
                Preconditions.checkNotNull(firebaseUser);
                // The cast assumes every user passed in mode 0 is a zzaf; any other FirebaseUser
                // type throws ClassCastException.
                zzaf internalUser = (zzaf) firebaseUser;
                internalUser.a = Preconditions.checkNotNull(tokenResponse);
                FirebaseAuth firebaseAuth = this.firebaseAuth;
                // getClass() serves only as a null check on the held FirebaseAuth before the
                // static call.
                firebaseAuth.getClass();
                FirebaseAuth.d(firebaseAuth, firebaseUser, tokenResponse, true, true);
                return;
            default:
                // This variant skips the null checks and the store into the user, passing both
                // arguments straight through.
                FirebaseAuth firebaseAuth2 = this.firebaseAuth;
                firebaseAuth2.getClass();
                FirebaseAuth.d(firebaseAuth2, firebaseUser, tokenResponse, true, true);
                return;
        }
    }

    @Override // callbacks.OffersResultListener
    public final void onError(Status status) {
        switch (this.mode) {
            case 0:
                // Mode 0 reacts to four status codes, while the default branch below accepts only
                // the first three, so 17091 is ignored there.
                if (status.getStatusCode() == 17011 || status.getStatusCode() == 17021 || status.getStatusCode() == 17005 || status.getStatusCode() == 17091) {
                    this.firebaseAuth.b();
                    return;
                }
                return;
            default:
                int statusCode = status.getStatusCode();
                if (statusCode == 17011 || statusCode == 17021 || statusCode == 17005) {
                    this.firebaseAuth.b();
                    return;
                }
                return;
        }
    }
}
