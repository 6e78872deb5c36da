/*
 * Marker type shared by NoneTag and StringTag; it declares no methods.
 */
package app.location;

public interface Tag {
}
