package logging;

/**
 * The app's logger (app.subscription2.Logger2) under the name these callers use.
 * Kept: the calls in its 5 users are named Logger, so 22 first-commit lines would change (lines-kept limit).
 */
public abstract class Logger extends app.subscription2.Logger2 {
}
