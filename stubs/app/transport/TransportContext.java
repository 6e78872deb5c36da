// Stand-in for Firebase DataTransport's transport context (not served here), under the name the
// app's merged dispatch class gives it: the backend an event goes to.
package app.transport;

public class TransportContext {
    public final String backendName;

    public TransportContext(String backendName) {
        this.backendName = backendName;
    }
}
