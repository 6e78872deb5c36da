package messaging.analytics;

/**
 * One messaging delivery event, as wrapped by MetricsEvent; its fields are not read here.
 */
public final class MessagingEvent {
}
