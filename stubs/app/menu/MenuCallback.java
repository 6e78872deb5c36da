// Stand-in for an InMobi SDK callback (not served here), under the name the code gives it: hears
// that a menu is ready.
package app.menu;

import java.util.List;

public interface MenuCallback {
    void onMenuReady(MenuData menu, List list);
}
