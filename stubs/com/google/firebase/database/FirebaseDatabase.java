// Stand-in for Firebase Realtime Database (not served here): a database per URL, kept in memory.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    /** The stored tree: nested maps of child keys to values. */
    final Map<String, Object> root = new LinkedHashMap<>();

    private FirebaseDatabase() {}

    public static FirebaseDatabase getInstance() {
        return getInstance(FirebaseApp.getInstance(), "");
    }

    public static synchronized FirebaseDatabase getInstance(FirebaseApp app, String url) {
        return INSTANCES.computeIfAbsent(url, key -> new FirebaseDatabase());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
