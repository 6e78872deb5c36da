package app.bundle;

/**
 * What a map view's action listener is seen as by the tap tasks.
 */
public interface MapActionListener {
}
