package app.bundle;

/**
 * The host a map view loads its map for; the view tells it when loading has finished.
 */
public interface Stoppable {
}
