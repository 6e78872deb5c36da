// Stand-in for Firebase DataTransport's event (not served here), under the name the app's merged
// dispatch class gives it.
package app.transport;

public class EventPayload {
}
