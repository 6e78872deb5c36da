package app.ui;

import tabs.TabListener;

/**
 * Tab set-up of the paywall carousels (kinds 17 to 21, one per paywall screen). Their tabs are
 * page dots drawn by the tab background, so there is nothing to set on a tab.
 */
public class TabConfigurator implements TabListener {
    public final int kind;

    public TabConfigurator(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onReset() {
    }
}
