package data;

/**
 * A value carried under a key by KeyedPayload.
 */
public interface Payload {
}
