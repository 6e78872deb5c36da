/*
 * Receives one boolean; MainThreadDispatcher's non-zero mode delivers its multi-phase check here.
 */
package app.subscription2;

public interface YearlyCallback {
    void onResult(boolean isYearly);
}
