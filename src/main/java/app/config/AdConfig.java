package app.config;

/**
 * The interstitial ad unit id set from remote config when the ads start; until then it is null and
 * callers read the remote value themselves.
 */
public final class AdConfig {
    /**
     * Static, so one value serves every caller; null means the ads have not started yet.
     */
    public static String adUnitId;
}
