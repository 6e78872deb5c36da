/*
 * Immutable wrapper holding one value of any type.
 */
package app.location;

public final class ValueHolder {

    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
