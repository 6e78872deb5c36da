package app.ui;

/**
 * Gives TaskExecutor's logger its name; it has no members.
 */
public final class DebugFragment {
}
