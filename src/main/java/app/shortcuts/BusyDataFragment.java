package app.shortcuts;

import androidx.lifecycle.LifecycleOwner;

import app.debug.DrawerLock;

/**
 * Keeps the drawers still while the user works in a shortcuts list or a full screen page: a
 * touch or scroll locks them for a moment, an open page locks them until it closes.
 */
public final class BusyDataFragment {
    /**
     * Static helpers only; never instantiated.
     */
    private BusyDataFragment() {
    }

    public static void observe(LifecycleOwner owner) {
        DrawerLock.INSTANCE.lockAndStartCountdown(owner);
    }

    /**
     * Pair each call with onScreenClosed so the drawers are freed when the page closes.
     */
    public static void onScreenOpened() {
        DrawerLock.INSTANCE.lockNow();
    }

    public static void onScreenClosed() {
        DrawerLock.INSTANCE.unlockNow();
    }
}
