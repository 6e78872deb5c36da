package app.bundle;

/**
 * The map's debug log, kept by SvgLog.
 */
public final class MapLog {
    private MapLog() {
    }

    public static void debug(String tag, String text) {
        SvgLog.d(tag, text);
    }
}
