package app.logging;

/**
 * The app's logger (app.subscription2.Logger2) under the name these callers use.
 * Kept: its 54 importers' import lines would change (53 first-commit lines; lines-kept limit).
 */
public abstract class Logger2 extends app.subscription2.Logger2 {
}
