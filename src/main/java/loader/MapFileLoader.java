package loader;

/**
 * The map file loader every map view shares, made on the first load; the file itself is read by
 * MiscRunnableTask kind 3 on the background executor.
 */
public final class MapFileLoader {
    /**
     * Null until the first load makes it, then shared by every map view.
     */
    public static MapFileLoader instance;
    public final int kind;

    public MapFileLoader(int kind) {
        this.kind = kind;
    }
}
