/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package app.bundle;

public interface MapListener {
}
