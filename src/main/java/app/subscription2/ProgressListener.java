/*
 * Listener for progress values, dismissal, a toggle, closing and a ready signal.
 */
package app.subscription2;

public interface ProgressListener {
    void onProgress(int current);
    void onDismiss2();
    void onToggle(boolean state);
    void onClose();
    void onReady();
}
