// Stand-in for a Firebase Auth internal (not served here): the user that carries its token response.
package com.google.firebase.auth.internal;

import com.google.android.gms.internal.firebase_auth_api.zzagw;
import com.google.firebase.auth.FirebaseUser;

public abstract class zzaf extends FirebaseUser {
    public zzagw a;
}
