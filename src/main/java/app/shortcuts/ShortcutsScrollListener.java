/*
 * Handles scroll changes for one of two fragments, chosen by kind. Kind 0 treats the fragment as a
 * ShortcutsFragment and calls BusyDataFragment.observe with its view lifecycle owner on every
 * change. Other kinds treat it as a SideMenuFragment and lock the drawer with a countdown, but
 * only when the vertical position changes.
 */
package app.shortcuts;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.debug.DrawerLock;
import app.debug.SideMenuFragment;

public final class ShortcutsScrollListener implements View.OnScrollChangeListener {
    public final int kind;
    public final Fragment fragment;

    public ShortcutsScrollListener(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onScrollChange(View v, int x, int y, int oldx, int oldy) {
        Fragment fragment = this.fragment;
        // The fragment is cast according to kind, so pairing a kind with the other fragment type
        // throws ClassCastException.
        switch (kind) {
            case 0:
                BusyDataFragment.observe(((ShortcutsFragment) fragment).getViewLifecycleOwner());
                return;

            default:
                SideMenuFragment fragment2 = (SideMenuFragment) fragment;

                // only vertical scroll changes start the countdown
                if(y != oldy) {
                    DrawerLock.lockAndStartCountdown(fragment2.getViewLifecycleOwner());
                }
        }
    }
}
