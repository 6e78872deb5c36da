// Stand-in for a Firebase Realtime Database reference (not served here): a path in the in-memory tree.
package database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DatabaseReference {
    private final Database database;
    private final List<String> path = new ArrayList<>();

    DatabaseReference(Database database, String path) {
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

    /** A child under a new unique key. */
    public DatabaseReference newChild() {
        // UUID keys don't sort by creation time, unlike Firebase push keys.
        return new DatabaseReference(database, String.join("/", path) + "/" + UUID.randomUUID());
    }

    /** Writes each value at its path (the key) under this reference; a null value deletes. */
    public Task<Void> update(Map<String, Object> values) {
        synchronized (database) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                List<String> target = new ArrayList<>(path);
                for (String segment : String.valueOf(entry.getKey()).split("/")) {
                    if (!segment.isEmpty()) {
                        target.add(segment);
                    }
                }
                Map<String, Object> parent = node(target.subList(0, target.size() - 1));
                String key = target.get(target.size() - 1);
                if (entry.getValue() == null) {
                    // Emptied parent maps stay, unlike Firebase, which drops childless nodes.
                    parent.remove(key);
                } else {
                    parent.put(key, entry.getValue());
                }
            }
        }
        return Tasks.forResult(null);
    }

    /** The value stored at this path, or null; for reading back what was written. */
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
