package keys;

/**
 * Key of an entry handed to an EntryConsumer.
 */
public interface EntryKey {
}
