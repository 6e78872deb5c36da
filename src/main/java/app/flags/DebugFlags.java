package app.flags;

/**
 * The debug screen's mode switch; 0 until the debug screen changes it.
 */
public final class DebugFlags {
    /**
     * Static, so it lasts only as long as the process; a restart sets it back to 0.
     */
    public static int mode;

    private DebugFlags() {
    }
}
