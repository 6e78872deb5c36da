/*
 * Holds the default task id, 0, which StartupTask.run maps to its server-test branch.
 */
package app.startup;

public final class TaskIds {

    public static final int DEFAULT_ID = 0;
}
