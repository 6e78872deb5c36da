/*
 * Holds one integer constant, DEFAULT_VALUE, set to zero.
 */
package app.healthcheck;

public abstract class Defaults {
    public static final int DEFAULT_VALUE = 0;
}
