package app.location;

/**
 * Stands in for the geo-truth SDK's settings type, which LocationConfig implements.
 */
public interface TruthSettings {
}
