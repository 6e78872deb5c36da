/*
 * Long-click handler that counts presses in the host SideMenuFragment's lastDrawerState field;
 * from the fifth press on it vibrates, shows primaryFab and logs an event. Both kinds run the same
 * steps, so the kind value changes nothing observable.
 */
package app.debug;

import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import app.util.DisplayUtils;

public final class HiddenSectionLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final SideMenuFragment host;

    public HiddenSectionLongClickListener(SideMenuFragment sideMenuFragment, int i) {
        this.kind = i;
        this.host = sideMenuFragment;
    }

    // Reveals the hidden section once the long-press counter reaches five
    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                SideMenuFragment aboutRootFragment = this.host;
                // The counter lives on the fragment, so every listener that shares that fragment
                // adds to one count; nothing here resets it, and it keeps growing after five.
                int i = aboutRootFragment.lastDrawerState + 1;
                aboutRootFragment.lastDrawerState = i;
                // The test is >= rather than ==, so every press after the fifth repeats the
                // vibration, the visibility change and the event.
                if (i >= 5) {
                    DisplayUtils.vibrate(aboutRootFragment.getActivity(), 400, 10);
                    aboutRootFragment.primaryFab.setVisibility(View.VISIBLE);
                    AnalyticsManager.getInstance().logEvent("AboutHiddenSectionShown");
                    return true;
                }
                // Returning true marks the long press as consumed even below the threshold.
                return true;
            default:
                SideMenuFragment aboutRootFragment2 = this.host;
                int i2 = aboutRootFragment2.lastDrawerState + 1;
                aboutRootFragment2.lastDrawerState = i2;
                if (i2 >= 5) {
                    DisplayUtils.vibrate(aboutRootFragment2.getActivity(), 400, 10);
                    aboutRootFragment2.primaryFab.setVisibility(View.VISIBLE);
                    AnalyticsManager.getInstance().logEvent("AboutHiddenSectionShown");
                    return true;
                }
                return true;
        }
    }
}
