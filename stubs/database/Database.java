// Stand-in for Firebase Realtime Database (not served here), under the name the code gives it: kept in memory.
package database;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Database {
    private static final Map<String, Database> INSTANCES = new HashMap<>();

    /** The stored tree: nested maps of child keys to values. */
    final Map<String, Object> root = new LinkedHashMap<>();

    private Database() {}

    public static Database getInstance() {
        return getInstance(FirebaseApp.getInstance(), "");
    }

    /** One database per URL. */
    public static synchronized Database getInstance(FirebaseApp app, String url) {
        // Keyed by url alone; the app is ignored, unlike Firebase.
        return INSTANCES.computeIfAbsent(url, key -> new Database());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
