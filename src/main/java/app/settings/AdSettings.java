package app.settings;

/**
 * The minimum time in seconds between two normal interstitials, set from remote config when the
 * ads start (0 until then).
 */
public final class AdSettings {
    /**
     * One static value for the whole process, read without locking.
     */
    public static int interstitialBackOff;
}
