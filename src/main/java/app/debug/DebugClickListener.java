/*
 * Handles two debug-screen buttons chosen by kind. Kind 0 flips DebugFragment's deviceInfoExpanded
 * flag and rebuilds the item list so the section is redrawn. Any other kind applies the ad
 * configuration and then shows an interstitial campaign at once, with "debug" as the source.
 */
package app.debug;

import android.view.View;

import app.ads2.InterstitialManager2;

import com.melvovio.isubway.advertising.AdManager;

public final class DebugClickListener implements View.OnClickListener {
    public final int kind;
    public final DebugFragment owner;

    public DebugClickListener(DebugFragment debugFragment, int i) {
        this.kind = i;
        this.owner = debugFragment;
    }

    @Override
    public final void onClick(View view) {
        DebugFragment debugFragment = this.owner;
        switch (this.kind) {
            case 0:
                debugFragment.deviceInfoExpanded = !debugFragment.deviceInfoExpanded;
                debugFragment.buildDebugItems();
                return;
            default:
                debugFragment.getClass();
                AdManager.applyAdConfig();
                // The shared InterstitialManager2 instance is created here on first use if nothing
                // has set it before.
                if (InterstitialManager2.instance == null) {
                    InterstitialManager2.instance = new InterstitialManager2();
                }
                InterstitialManager2.instance.showCampaignNow(debugFragment.getActivity(), null, "debug");
                return;
        }
    }
}
