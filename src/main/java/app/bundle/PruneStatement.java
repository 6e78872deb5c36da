package app.bundle;

/**
 * Receives what the map reports back: taps, located stations, shown routes.
 */
public interface PruneStatement extends MapActionListener {
}
