package app.ads2;

import java.util.ArrayList;

/**
 * Process-wide ad state shared by the interstitial managers; the fields are public and read
 * without locking.
 */
public final class AdSessionState {
    public static AdSessionState instance;
    public boolean inForeground = false;
    public final ArrayList pendingRequests = new ArrayList();
    public boolean adInProgress = false;
    public boolean suppressNextInterstitial = false;

    public static AdSessionState getInstance() {
        if (instance == null) {
            instance = new AdSessionState();
        }

        return instance;
    }

    /**
     * True only when inForeground is false and no ad is in progress.
     */
    public final boolean canShowInterstitial() {
        if (!this.inForeground && !this.adInProgress) {
            return true;
        }

        return false;
    }
}
