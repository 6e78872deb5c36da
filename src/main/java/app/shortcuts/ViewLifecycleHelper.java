package app.shortcuts;

import androidx.lifecycle.LifecycleOwner;

import app.debug.DrawerLock;

/**
 * Keeps the drawers still while the shortcut search is open, and for a moment after a touch on
 * the official maps list.
 */
public final class ViewLifecycleHelper {
    private ViewLifecycleHelper() {
    }

    public static void attach() {
        // Pair with detach so the drawers are freed when the search closes.
        DrawerLock.INSTANCE.lockNow();
    }

    public static void detach() {
        DrawerLock.INSTANCE.unlockNow();
    }

    /**
     * Each touch takes the lock again with a countdown tied to owner.
     */
    public static void notifyTouch(LifecycleOwner owner) {
        DrawerLock.INSTANCE.lockAndStartCountdown(owner);
    }
}
