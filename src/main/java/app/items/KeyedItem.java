package app.items;

/**
 * An item with a key that lists can be ordered by (ValueExtractor's key lookup).
 */
public interface KeyedItem {
    /**
     * The returned value is what ordering compares, not the item itself.
     */
    Object getKey();
}
