/*
 * LiveData observer for SideMenuFragment, where kind decides how a new value is handled. Kind 0
 * re-runs the fab margin adjustment and ignores the Integer value itself. Kind 1 refreshes the
 * screen only when the Boolean is true, and any other kind refreshes on every new TransitNetwork.
 */
package app.debug;

import androidx.lifecycle.Observer;

import app.action.TransitNetwork;

import app.subscription2.Logger2;

public final class AboutObserver implements Observer {
    public final int kind;
    public final SideMenuFragment host;

    public AboutObserver(SideMenuFragment sideMenuFragment, int i) {
        this.kind = i;
        this.host = sideMenuFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        SideMenuFragment aboutRootFragment = this.host;
        switch (this.kind) {
            case 0:
                // The cast still runs, so a value that isn't an Integer throws ClassCastException
                // before the margins are adjusted.
                Integer value = (Integer) obj;
                aboutRootFragment.adjustFabMargins();
                return;
            case 1:
                Boolean bool = (Boolean) obj;
                aboutRootFragment.getClass();
                Logger2.log("h", "getMapUpdateInstalledTrigger called in AboutRootFragment - map switch observed");
                // A null Boolean would throw NullPointerException when unboxed here.
                if (bool.booleanValue()) {
                    aboutRootFragment.refreshScreen();
                    return;
                }
                return;
            default:
                TransitNetwork city = (TransitNetwork) obj;
                aboutRootFragment.refreshScreen();
                return;
        }
    }
}
