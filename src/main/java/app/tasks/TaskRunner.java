package app.tasks;

/**
 * Marks a component that runs transport tasks; it declares no members.
 */
public interface TaskRunner {
}
