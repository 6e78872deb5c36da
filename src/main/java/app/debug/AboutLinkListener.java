/*
 * Click listener for the About screen's link buttons, where kind picks the string resource and the
 * analytics tag. Kinds 0 to 2 forward to AboutFragment.openLink, which does its own online check.
 * The default kind checks connectivity itself: when online it calls openLink with the
 * acknowledgements URL, and when not it calls the navigator directly with the licences title.
 * Every branch passes the clicked button's current text as the second argument.
 */
package app.debug;

import android.view.View;
import android.widget.Button;

import app.core.Analytics;
import app.util.DisplayUtils;

public final class AboutLinkListener implements View.OnClickListener {
    public final int kind;
    public final AboutFragment owner;
    public final Button button;

    public AboutLinkListener(AboutFragment aboutFragment, Button button, int i) {
        this.kind = i;
        this.owner = aboutFragment;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        Button button = this.button;
        AboutFragment aboutFragment = this.owner;
        switch (this.kind) {
            case 0:
                String str = AboutFragment.TAG;
                // The argument passed as the url is the about_melvovio_url string, so it must hold a
                // URL.
                aboutFragment.openLink(aboutFragment.getString(R.string.about_melvovio_url), String.valueOf(button.getText()), "About_Melvovio");
                return;
            case 1:
                String str2 = AboutFragment.TAG;
                aboutFragment.openLink(aboutFragment.getString(R.string.about_privacy_policy_url_title), String.valueOf(button.getText()), "About_Privacy");
                return;
            case 2:
                String str3 = AboutFragment.TAG;
                aboutFragment.openLink(aboutFragment.getString(R.string.about_terms_url_title), String.valueOf(button.getText()), "About_Terms");
                return;
            default:
                String str4 = AboutFragment.TAG;
                // The default kind chooses its route from this check; the online route goes
                // through openLink, which checks connectivity a second time.
                if (DisplayUtils.isOnline(aboutFragment.getContext())) {
                    aboutFragment.openLink(aboutFragment.getString(R.string.about_acknowledgements_url), String.valueOf(button.getText()), "About_Acknowledgements");
                    return;
                } else {
                    Analytics.instance.navigator.showWebPage(aboutFragment.getString(R.string.about_3rdparty_licenses_url_title), String.valueOf(button.getText()), "About_Acknowledgements", "About_Source");
                    return;
                }
        }
    }
}
