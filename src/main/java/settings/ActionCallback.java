package settings;

/**
 * The banner ad unit id set from remote config when the ads start; until then it is null and the
 * banner reads the remote value itself.
 */
public final class ActionCallback {
    /**
     * Static and mutable: each assignment replaces the id for all readers.
     */
    public static String adBannerId;
}
