// Stand-in for a Firebase DataTransport backend's event decoration (not served here), under the
// name the app's merged dispatch class gives it.
package app.transportfactory;

import app.transport.EventPayload;

public interface TransportFactory {
    EventPayload transform(EventPayload payload);
}
