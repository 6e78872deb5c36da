// Stand-in for a Firebase Auth internal (not served here): the error of a token that cannot be had.
package com.google.firebase.auth.internal;

import com.google.firebase.FirebaseException;

public class zzbu extends FirebaseException {
    public zzbu(String message) {
        super(message);
    }
}
