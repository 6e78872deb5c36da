/*
 * Completion callback for a map request, reporting success or a failure reason.
 */
package app.bundle;

public interface MapRequestListener {
    void onComplete();
    void onFailed(String reason);
}
