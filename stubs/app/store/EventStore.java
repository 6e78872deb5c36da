// Stand-in for Firebase DataTransport's event store (not served here), under the name the app's
// merged dispatch class gives it: takes an event to persist.
package app.store;

public interface EventStore {
    void schedule(Object task);
}
