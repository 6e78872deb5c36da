/*
 * Click handler for side-menu link items, each bound to a JSON object whose linkURL field decides
 * the action. Kinds 0 and 1 behave the same: a URL containing the site prefix is passed with the
 * item's title to SideMenuFragment.logLinkClick, and any other URL goes to openUrl. Any other kind
 * opens a linkURL that contains "http" and otherwise shows an in-app subscription offer, setting
 * the yearly flag only when the text contains both "offer" and "yearlyoffer".
 */
package app.debug;

import app.subscription2.UpsellManager;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public final class LinkClickListener implements View.OnClickListener {
    public final int kind;
    public final SideMenuFragment host;
    public final JSONObject json;

    public LinkClickListener(SideMenuFragment sideMenuFragment, JSONObject jSONObject, int i) {
        this.kind = i;
        this.host = sideMenuFragment;
        this.json = jSONObject;
    }

    @Override
    public final void onClick(View view) {
        JSONObject jSONObject = this.json;
        SideMenuFragment aboutRootFragment = this.host;
        switch (this.kind) {
            case 0:
                // optString returns an empty string for a missing key, so an item without linkURL
                // falls through to openUrl with "".
                if (jSONObject.optString("linkURL").contains("https://www.metro-guide.example/")) {
                    try {
                        // Only prefixed URLs need a title; getString throws if the title is
                        // missing, and the JSONException is rethrown unchecked, so it propagates
                        // out of the click.
                        aboutRootFragment.logLinkClick(jSONObject.optString("linkURL"), jSONObject.getString("title"));
                        return;
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                aboutRootFragment.openUrl(jSONObject.optString("linkURL"));
                return;
            case 1:
                if (jSONObject.optString("linkURL").contains("https://www.metro-guide.example/")) {
                    try {
                        aboutRootFragment.logLinkClick(jSONObject.optString("linkURL"), jSONObject.getString("title"));
                        return;
                    } catch (JSONException e2) {
                        throw new RuntimeException(e2);
                    }
                }
                aboutRootFragment.openUrl(jSONObject.optString("linkURL"));
                return;
            default:
                aboutRootFragment.getClass();
                // Unlike kinds 0 and 1, a missing linkURL does nothing here.
                if (jSONObject.has("linkURL")) {
                    // This is a substring test, so "http" anywhere in the value counts; for
                    // example, "yearlyoffer" contains no "http" and falls through to the offer
                    // branch.
                    if (jSONObject.optString("linkURL").contains("http")) {
                        aboutRootFragment.openUrl(jSONObject.optString("linkURL"));
                        return;
                    }
                    // Any value containing "yearlyoffer" also contains "offer"; the true in the
                    // fourth argument is the only difference between the two calls.
                    if (jSONObject.optString("linkURL").contains("offer") && jSONObject.optString("linkURL").contains("yearlyoffer")) {
                        // Both LiveData values are passed boxed, so an unset value reaches
                        // showSubscriptionOffer as null instead of failing here.
                        UpsellManager.getInstance().showSubscriptionOffer(aboutRootFragment.getActivity(), (Integer) aboutRootFragment.mapViewModel.getSelectedStop().getValue(), (Integer) aboutRootFragment.mapViewModel.getStatusCount().getValue(), true, false, "IAM");
                        return;
                    } else {
                        UpsellManager.getInstance().showSubscriptionOffer(aboutRootFragment.getActivity(), (Integer) aboutRootFragment.mapViewModel.getSelectedStop().getValue(), (Integer) aboutRootFragment.mapViewModel.getStatusCount().getValue(), false, false, "IAM");
                        return;
                    }
                }
                return;
        }
    }
}
