/*
 * Handles two settings-screen clicks chosen by kind. Kind 0 opens the privacy policy page through
 * the navigator when the device is online, and shows a short toast when it is not. Any other kind
 * logs a feedback event and then shows FeedbackDialogFragment, but only while the fragment still
 * has both a context and an activity.
 */
package app.debug;

import android.view.View;
import android.widget.Toast;

import com.melvovio.analytics.AnalyticsManager;

import app.core.Analytics;
import app.util.DisplayUtils;

public final class AboutLinkClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingsFragment fragment;

    public AboutLinkClickListener(SettingsFragment settingsFragment, int i) {
        this.kind = i;
        this.fragment = settingsFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SettingsFragment aboutFragment = this.fragment;
                String string2 = aboutFragment.getString(R.string.about_privacy_policy_url_title);
                String string3 = aboutFragment.getString(R.string.about_privacy_policy_url);
                if (DisplayUtils.isOnline(aboutFragment.getContext())) {
                    // The title string goes first and the URL second, followed by the event name
                    // and then the source.
                    Analytics.instance.navigator.showWebPage(string2, string3, "Preferences_Analytics_ReadMore", "Preferences_Source");
                    return;
                } else {
                    Toast.makeText(aboutFragment.getActivity(), R.string.common_google_play_services_notification_ticker, Toast.LENGTH_SHORT).show();
                    return;
                }
            default:
                SettingsFragment fragment = this.fragment;
                // Only getClass is called, which throws NullPointerException if fragment is null.
                fragment.getClass();
                // The feedback event is logged even when the dialog below cannot be shown.
                AnalyticsManager.getInstance().logEvent("Preferences_Feedback");
                if (fragment.getContext() != null && fragment.getActivity() != null) {
                    new FeedbackDialogFragment().show(fragment.getActivity().getSupportFragmentManager(), "FeedbackDialogFragment");
                    return;
                }
                return;
        }
    }
}
