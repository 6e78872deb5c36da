package config;

/**
 * Configuration of a time source; it has no settings of its own.
 */
public final class SourceConfig {
}
