package app.health;

/**
 * The health check client, under the name the debug actions check for before a forced send
 * (app.healthcheck.HealthCheckSender does the sending).
 */
public final class HealthCheckClient {
    private static HealthCheckClient instance;

    /**
     * Created on the first call; the instance holds no fields.
     */
    public static HealthCheckClient getInstance() {
        if (instance == null) {
            instance = new HealthCheckClient();
        }
        return instance;
    }
}
