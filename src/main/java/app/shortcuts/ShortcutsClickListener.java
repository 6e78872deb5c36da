/*
 * Handles clicks on the shortcuts screen, with the kind number fixed at construction choosing the
 * action. Kind 0 logs an analytics event and then flips the edit flag held as live data in the
 * shortcut view model. Kind 1 records when the upsell banner was dismissed and hides it. Kind 2
 * shows a blended interstitial and then a subscription upsell built from the main view model's
 * stop values, and any other kind closes the shortcuts screen.
 */
package app.shortcuts;

import app.subscription2.UpsellManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.BlendedAds;

public final class ShortcutsClickListener implements View.OnClickListener {
    public final int kind;
    public final ShortcutsFragment fragment;

    public ShortcutsClickListener(ShortcutsFragment shortcutsFragment, int kind) {
        this.kind = kind;
        this.fragment = shortcutsFragment;
    }

    @Override
    public final void onClick(View v) {
        final ShortcutsFragment fragment = this.fragment;
        switch(kind) {
            case 0:
                // The current value decides which event to log before it is flipped below; true
                // means this click ends editing.
                if ((Boolean) fragment.shortcutViewModel.getEditing().getValue()) {
                    // DONE, stopping editing
                    long start = ((SavedJourneyStore)fragment.shortcutViewModel).lastOpenTime;
                    Bundle bundle = new Bundle();
                    // lastOpenTime is set when editing turns on, and 0 means it was never set, so
                    // no duration is sent. Example: a start 12,500 ms ago gives time_spent 12,
                    // because integer division truncates to whole seconds.
                    if (start != 0)
                        bundle.putLong("time_spent", (System.currentTimeMillis() - start) / 1000);
                    AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit_Done", bundle);
                } else {
                    // EDIT, starting edit
                    AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit");
                }
                // The flag is flipped only after logging, so the logged event matches the state
                // the user is leaving. Unboxing the Boolean throws if the live data holds null.
                fragment.shortcutViewModel.getEditing().setValue(!(Boolean) fragment.shortcutViewModel.getEditing().getValue());
                return;

            case 1:
                // The dismissal time goes into the private left_menu_prefs file. apply() writes in
                // the background, and the banner is hidden at once rather than waiting for the
                // write.
                SharedPreferences prefs = fragment.getActivity().getSharedPreferences("left_menu_prefs", Context.MODE_PRIVATE);
                long ms = System.currentTimeMillis();
                SharedPreferences.Editor edit = prefs.edit();
                edit.putLong("upsell_timestamp", ms);
                edit.apply();
                fragment.upsellView.setVisibility(View.GONE);
                return;

            case 2:
                BlendedAds.triggerBlendedInterstitial(fragment.getActivity(), 3, null);

                // The "Shortcuts" tag names this screen as the source of the upsell. It runs after
                // the interstitial has been triggered.
                UpsellManager.getInstance().showSubscriptionUpsellFromUserInteraction(fragment.getActivity(),
                        (Integer) fragment.mainViewModel.getSelectedStop().getValue(),
                        (Integer) fragment.mainViewModel.getStopCount().getValue(),
                        "Shortcuts");
                return;

            default:
                // Every kind other than 0, 1 and 2 closes the screen.
                fragment.closeShortcuts();
        }
    }
}
