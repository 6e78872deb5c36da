package logging;

/**
 * The app's logger (app.subscription2.Logger2) under the name these callers use.
 * Kept: the home screen names it in about 80 first-commit calls, all of which would change (lines-kept limit).
 */
public abstract class AppLog extends app.subscription2.Logger2 {
}
