package app.ads2;

/**
 * Tells whether an ad action may proceed.
 */
public interface AdGate {
    /**
     * Check if an action is allowed to proceed.
     */
    boolean isAllowed();

    /**
     * isAllowed under the property name Kotlin callers read.
     */
    default boolean getAllowed() {
        return isAllowed();
    }
}
