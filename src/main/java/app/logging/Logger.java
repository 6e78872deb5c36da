package app.logging;

/**
 * The app's logger (app.subscription2.Logger2) under the name these callers use.
 */
public abstract class Logger extends app.subscription2.Logger2 {
}
