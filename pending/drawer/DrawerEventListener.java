package drawer;

/**
 * Told when one of the home screen's side drawers opens or closes: 1 is the left drawer, 2 the
 * right one.
 */
public interface DrawerEventListener {
    void drawerClosed(int drawerIndex);

    void drawerOpened(int drawerIndex);
}
