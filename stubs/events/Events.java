// Stand-in for Firebase Sessions' session event (not served here), under the name the code gives it:
// no session data is gathered.
package events;

public final class Events {
}
