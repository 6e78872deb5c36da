// Stand-in for Firebase Realtime Database (not served here): there is no database component to make.
package com.google.firebase.database;

public class DatabaseRegistrar {
    public static Object createDatabaseComponent(Object container) {
        return null;
    }
}
