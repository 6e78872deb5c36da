package app.debug;

/**
 * Keeps the drawer locked while a web page is shown in it, so swipes reach the page.
 */
public final class WebPageState {

    public static void enter() {
        DrawerLock.INSTANCE.lockNow();
    }

    public static void exit() {
        DrawerLock.INSTANCE.unlockNow();
    }
}
