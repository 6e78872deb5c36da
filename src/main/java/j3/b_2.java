package j3;

/**
 * Performance monitoring's own on/off setting, under the minified name the map bridge reads: b is
 * unset (null) unless a setting forces it, and traces then follow the data collection default
 * (a2.h_2).
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    /**
     * Null means no forced setting; true or false overrides the data collection default.
     */
    public Boolean b;

    public static b_2 a() {
        return INSTANCE;
    }
}
