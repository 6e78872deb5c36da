package app.healthcheck;

/**
 * Sends a health check now (HealthCheck), as the debug screen's forced request does; nothing is
 * sent until the health check has its context.
 */
public final class HealthCheckSender {
    private static HealthCheckSender instance;

    public static HealthCheckSender getInstance() {
        if (instance == null) {
            instance = new HealthCheckSender();
        }
        return instance;
    }

    public final void send() {
        HealthCheck healthCheck = HealthCheck.getInstance();
        // Startup settings are taken before the context check, so they are taken even when nothing
        // is sent.
        healthCheck.takeStartupSettings();
        // Both the reference and what it points to must be present; a cleared context means
        // nothing is sent.
        if (healthCheck.context != null && healthCheck.context.get() != null) {
            healthCheck.sendHealthCheck();
        }
    }
}
