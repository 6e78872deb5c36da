package app.callbacks;

import androidx.drawerlayout.widget.DrawerLayout;

import app.core.AppContainer;

import com.melvovio.isubway.app.MapNavigator;

/**
 * Drawer lock steps posted by DrawerLock: kind 25 locks the open drawer open, so scrolling its
 * content cannot swipe it shut; any other kind unlocks an open drawer again. Drawers that are
 * closed keep their lock mode. Nothing happens before the home screen has its navigator.
 */
public final class CallbackRunnable implements Runnable {
    public final int kind;

    public CallbackRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Posted steps can run before the home screen has set AppContainer.instance; then nothing
        // happens.
        if (AppContainer.instance == null) {
            return;
        }
        MapNavigator navigator = AppContainer.instance.navigator;
        DrawerLayout drawerLayout = navigator.drawerLayout;
        if (drawerLayout == null) {
            return;
        }
        // Only kind 25 locks; every other kind unlocks.
        boolean lock = kind == 25;
        // A closed drawer keeps its lock mode, so only drawers the user has open change.
        if (navigator.leftDrawerView != null && drawerLayout.isDrawerOpen(navigator.leftDrawerView)) {
            navigator.lockLeftDrawer(lock);
        }
        if (navigator.rightDrawerView != null && drawerLayout.isDrawerOpen(navigator.rightDrawerView)) {
            navigator.lockRightDrawer(lock);
        }
    }
}
