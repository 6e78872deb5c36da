// Stand-in for an InMobi SDK menu callback (not served here), under the name the code gives it.
package app.menu;

import java.util.List;

public interface MenuCallback {
    void onMenuReady(MenuData menu, List list);
}
