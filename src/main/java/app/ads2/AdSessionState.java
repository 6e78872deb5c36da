package app.ads2;

import java.util.ArrayList;

/**
 * Process-wide ad state shared by the interstitial managers; the fields are public and read
 * without locking.
 */
public final class AdSessionState {
    public static AdSessionState instance;
    /**
     * Set while the app is in the background: true on pause, false on resume.
     */
    public boolean inBackground = false;
    /**
     * The banners told when ads are removed.
     */
    public final ArrayList pendingRequests = new ArrayList();
    /**
     * Set once ads are removed by a purchase; no interstitial or banner is requested after that.
     */
    public boolean adInProgress = false;
    public boolean suppressNextInterstitial = false;

    public static AdSessionState getInstance() {
        if (instance == null) {
            instance = new AdSessionState();
        }

        return instance;
    }

    /**
     * True only in the foreground and when no ad is in progress.
     */
    public final boolean canShowInterstitial() {
        if (!this.inBackground && !this.adInProgress) {
            return true;
        }

        return false;
    }

    /**
     * True while the app is in the foreground.
     */
    public final boolean inForeground() {
        return !inBackground;
    }

    public final void addStateListener(Object listener) {
        if (!pendingRequests.contains(listener)) {
            pendingRequests.add(listener);
        }
    }

    public final void removeStateListener(Object listener) {
        pendingRequests.remove(listener);
    }
}
