package app.bundle;

/**
 * Anything that can be told to reload itself.
 */
public interface Refreshable {
    void refresh();
}
