// Stand-in for Firebase Cloud Messaging (not served here): no token can be had.
package com.google.firebase.messaging;

import app.messaging.MessagingComponent;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FirebaseMessaging {
    /** The messaging transport; there is none here. */
    public static MessagingComponent k;

    private static FirebaseMessaging instance;

    /** The executor token requests run on. */
    public final Executor f;

    private FirebaseMessaging() {
        f = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "Firebase-Messaging-Init"));
    }

    /**
     * The app is ignored here; Firebase keeps one instance per app.
     */
    public static synchronized FirebaseMessaging getInstance(Object app) {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The instance-id source tokens come from; there is none here. */
    public Object e() {
        return null;
    }
}
