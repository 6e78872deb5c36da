package com.melvovio.isubway.app;

/**
 * Told by the screen state receiver when the screen turns on or off.
 */
public interface ScreenStateListener {
    /**
     * True only after a SCREEN_ON broadcast; any other action gives false.
     */
    void onInteractiveChanged(boolean interactive);
}
