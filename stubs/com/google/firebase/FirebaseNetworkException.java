// Stand-in for Firebase (not served here): a failure to reach Firebase's servers.
package com.google.firebase;

public class FirebaseNetworkException extends FirebaseException {
    public FirebaseNetworkException(String message) {
        super(message);
    }
}
