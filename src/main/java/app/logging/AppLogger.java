package app.logging;

/**
 * The push and notification logger (app.journey2.AppLogger) under the name these callers use.
 */
public abstract class AppLogger extends app.journey2.AppLogger {
}
