package results;

import data.Payload;

/**
 * A payload together with the key it was stored under.
 */
public final class KeyedPayload {
    /**
     * Both fields are fixed at construction and neither is checked for null.
     */
    public final String key;
    public final Payload payload;

    public KeyedPayload(String key, Payload payload) {
        this.key = key;
        this.payload = payload;
    }
}
