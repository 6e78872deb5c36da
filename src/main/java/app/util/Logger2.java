package app.util;

/**
 * The app's logger (app.subscription2.Logger2) under the name these callers use.
 */
public abstract class Logger2 extends app.subscription2.Logger2 {
}
