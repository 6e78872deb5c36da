package consumers;

import keys.EntryKey;

/**
 * Receives one key/value entry together with an extra argument.
 */
public interface EntryConsumer {
    /**
     * What param means and what the returned object is are left to each implementation.
     */
    Object putEntry(EntryKey key, Object value, Object param);
}
