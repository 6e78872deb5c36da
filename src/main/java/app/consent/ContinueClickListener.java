/*
 * Click handler for the city selection step. Action 0 retries the city data download. Any other
 * action logs the continue event, puts the continue button into its loading state and downloads
 * the chosen city.
 */
package app.consent;

import android.view.View;

import app.cities.CityListKt;
import app.overlay.LoadingOverlay;

import com.melvovio.analytics.AnalyticsManager;

/** Retry (action 0) and continue (otherwise) buttons of the city selection step. */
public final class ContinueClickListener implements View.OnClickListener {
    public final int action;
    public final CitySelectFragment fragment;

    public ContinueClickListener(CitySelectFragment citySelectFragment, int i) {
        this.action = i;
        this.fragment = citySelectFragment;
    }

    @Override
    public final void onClick(View view) {
        CitySelectFragment citySelectFragment = this.fragment;
        switch (this.action) {
            case 0:
                citySelectFragment.fetchNearestCity();
                return;
            default:
                AnalyticsManager.getInstance().logEvent("Welcome_CitySelect_Continue");
                LoadingOverlay.setLoading(citySelectFragment.continueButton, true);
                // Both checks run, because & does not short-circuit. The download starts only with
                // a context and a nearestCity, and UpdateCallback action 1 receives its result;
                // otherwise the button stays in its loading state.
                if (((citySelectFragment.getContext() != null ? 1 : 0) & (citySelectFragment.nearestCity != null ? 1 : 0)) != 0) {
                    CityListKt.downloadCityUpdate(citySelectFragment.getContext(), citySelectFragment.nearestCity, null, new UpdateCallback(citySelectFragment, 1));
                    return;
                }
                return;
        }
    }
}
