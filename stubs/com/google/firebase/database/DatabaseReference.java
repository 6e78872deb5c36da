// Stand-in for Firebase Realtime Database (not served here): a path in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final List<String> path = new ArrayList<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                this.path.add(segment);
            }
        }
    }

    /** The last path segment; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, String.join("/", path) + "/" + pathString);
    }

    /** A child under a new unique key. */
    public DatabaseReference push() {
        return child(UUID.randomUUID().toString());
    }

    public Task<Void> setValue(Object value) {
        synchronized (database) {
            if (path.isEmpty()) {
                throw new DatabaseException("The root cannot be set");
            }
            Map<String, Object> parent = node(path.subList(0, path.size() - 1));
            if (value == null) {
                parent.remove(getKey());
            } else {
                parent.put(getKey(), value);
            }
        }
        return Tasks.forResult(null);
    }

    /** Writes each value at its path under this reference. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            child(String.valueOf(entry.getKey())).setValue(entry.getValue());
        }
        return Tasks.forResult(null);
    }

    /** The value stored at this path, or null. */
    public Object getValue() {
        synchronized (database) {
            if (path.isEmpty()) {
                return database.root;
            }
            return node(path.subList(0, path.size() - 1)).get(getKey());
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> node(List<String> segments) {
        Map<String, Object> current = database.root;
        for (String segment : segments) {
            Object next = current.get(segment);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                current.put(segment, next);
            }
            current = (Map<String, Object>) next;
        }
        return current;
    }
}
