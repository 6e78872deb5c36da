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
    public boolean inForeground = false;
    public final ArrayList pendingRequests = new ArrayList();
    /**
     * The banners told when ads are removed; the same list as pendingRequests.
     */
    public final ArrayList listeners = pendingRequests;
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
     * suppressNextInterstitial under the name the deep-link code gives it: an app opened from a
     * deep link shows no open-app interstitial.
     */
    public boolean getSuppressNextOpenAppInterstitial() {
        return suppressNextInterstitial;
    }

    public void setSuppressNextOpenAppInterstitial(boolean suppress) {
        suppressNextInterstitial = suppress;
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

    /**
     * True while the app is in the foreground.
     */
    public final boolean inForeground() {
        return !inForeground;
    }

    /**
     * Banner refreshes follow the interstitial rule: app in the foreground and ads not removed.
     */
    public final boolean canShowAds() {
        return canShowInterstitial();
    }

    public final void addStateListener(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeStateListener(Object listener) {
        listeners.remove(listener);
    }
}
