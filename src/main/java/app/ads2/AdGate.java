package app.ads2;

/**
 * Tells whether an ad action may proceed.
 */
public interface AdGate {
    /**
     * Check if an action is allowed to proceed.
     */
    boolean isAllowed();
}
