/*
 * Receives one boolean; MainThreadDispatcher's mode 0 delivers its free-trial check here.
 */
package app.subscription2;

public interface UpsellCallback {
    void onResult2(boolean z);
}
