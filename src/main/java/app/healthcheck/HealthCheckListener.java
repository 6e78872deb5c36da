/*
 * Declares one callback that takes a target endpoint string.
 */
package app.healthcheck;

public interface HealthCheckListener {

    void onCheckComplete(String targetEndpoint);
}
