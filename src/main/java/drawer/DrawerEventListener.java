package drawer;

/**
 * Told when one of the home screen's side drawers opens or closes: 1 is the left drawer, 2 the
 * right one.
 */
public interface DrawerEventListener {
    void onDrawerClosed(int drawerIndex);

    void onDrawerOpened(int drawerIndex);

    /**
     * These forms only forward to onDrawerClosed and onDrawerOpened, so implementers override
     * those two.
     */
    default void drawerClosed(int drawerIndex) {
        onDrawerClosed(drawerIndex);
    }

    default void drawerOpened(int drawerIndex) {
        onDrawerOpened(drawerIndex);
    }
}
