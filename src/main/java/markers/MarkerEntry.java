package markers;

/**
 * A recent search entry: the id of what was picked and its type ("cluster" or "poi").
 */
public final class MarkerEntry {
    /**
     * type says how key is to be read: "cluster" or "poi".
     */
    public final Object key;
    public final String type;

    public MarkerEntry(Object key, String type) {
        this.key = key;
        this.type = type;
    }
}
