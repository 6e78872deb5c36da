package app.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Calendar;

import app.ads2.ConsentManager;
import app.core.Analytics;
import app.city.TransitHelper;
import app.consent.DebugClickListener;
import app.places.ui.ClickHandler;
import app.util.DisplayUtils;

public class AboutFragment extends Fragment {
    public static final String TAG = SideMenuFragment.class.getSimpleName();
    public final ConsentManager requestManager = com.bumptech.glide.d.N();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        ((FloatingActionButton) view.findViewById(R.id.about_main_exit_button)).setOnClickListener(new DebugClickListener(5));

        Button melvovio_link = view.findViewById(R.id.about_melvovio_title_label);
        // Kinds 0, 1 and 2 go to the title, privacy and terms buttons and kind 3 to the
        // third-party licences button; each listener reads its own button's current text at click
        // time.
        melvovio_link.setOnClickListener(new AboutLinkListener(this, melvovio_link, 0));
        Button privacyLink = view.findViewById(R.id.about_privacy_policy_url_label);
        privacyLink.setOnClickListener(new AboutLinkListener(this, privacyLink, 1));
        Button termsLink = view.findViewById(R.id.about_terms_url_label);
        termsLink.setOnClickListener(new AboutLinkListener(this, termsLink, 2));
        Button donateButton = view.findViewById(R.id.about_donation_link_label);
        // The donate label gets its text here in code, and its click goes to ClickHandler kind 20
        // rather than to an AboutLinkListener.
        donateButton.setText(getString(R.string.about_donate_url_title));
        // The lookup result is discarded, so the ad-free label keeps whatever the layout defines.
        view.findViewById(R.id.ad_free_label);
        Button thirdPartyLinks = view.findViewById(R.id.about_3rdparty_licenses_url_label);
        thirdPartyLinks.setOnClickListener(new AboutLinkListener(this, thirdPartyLinks, 3));
        donateButton.setOnClickListener(new ClickHandler(this, 20));

        TextView versionTextView = view.findViewById(R.id.app_version_label);
        // Shows the version name followed by the code in parentheses; for example, name 5.2 and
        // code 520 give "5.2 (520)", which is inserted into the label's format string.
        versionTextView.setText(getString(R.string.about_app_version_label, DisplayUtils.getVersionName(getContext()) + " (" + DisplayUtils.getVersionCode(getContext()) + ")"));

        TextView versionHash = view.findViewById(R.id.app_version_hash);
        versionHash.setText(getString(R.string.about_version_info_title, TransitHelper.getInstance().getBundleHash(getActivity())));
        TextView appCopyright = view.findViewById(R.id.textView1);
        appCopyright.setText(getString(R.string.copyright_date, Calendar.getInstance().get(Calendar.YEAR)));

        return view;
    }

    /**
     * url is what the navigator opens; str and str2 are passed through unchanged as its second and
     * third arguments, with "About_Source" as the fixed last argument.
     */
    public final void openLink(String url, String str, String str2) {
        if (DisplayUtils.isOnline(getContext())) {
            Analytics.instance.navigator.showWebPage(url, str, str2, "About_Source");
        } else {
            // When offline, no page opens and only a short toast built from the
            // notification-ticker string resource appears.
            Toast.makeText(getActivity(), R.string.common_google_play_services_notification_ticker, Toast.LENGTH_SHORT).show();
        }
    }
}
