/*
 * Holds one MessagingEvent in a final field that is set once at construction.
 */
package messaging.analytics;

public final class MetricsEvent {
    public final MessagingEvent event;

    public MetricsEvent(MessagingEvent event) {
        this.event = event;
    }
}
