// Stand-in for Firebase Remote Config's settings and their builder (not served here).
package settings;

public class ConfigSettings {
    /** The least time between two fetches that reach the server; 12 hours unless set. */
    public long fetchIntervalSeconds = 43200L;

    public ConfigSettings() {}

    public ConfigSettings(ConfigSettings builder) {
        this.fetchIntervalSeconds = builder.fetchIntervalSeconds;
    }
}
