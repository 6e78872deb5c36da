package a2;

/**
 * The app-wide data collection default, under the minified name the map bridge reads; on, as it
 * is unless the app turns it off. The traces it allows send nothing (see the Performance
 * stand-in).
 */
public final class h_2 {
    private static final h_2 INSTANCE = new h_2();

    public static h_2 e() {
        return INSTANCE;
    }

    /**
     * This always returns true, and no state in this class can change that.
     */
    public boolean k() {
        return true;
    }
}
