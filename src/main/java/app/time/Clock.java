package app.time;

/**
 * A time source handed to TaskExecutor.
 */
public interface Clock {
}
