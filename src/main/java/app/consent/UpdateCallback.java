/*
 * Both callbacks act on the CitySelectFragment passed in, and both failure paths call
 * AnimationUtils2.openAppStore. Action 0 answers fetchNearestCity, and the other action answers
 * the download started by the continue button.
 */
package app.consent;

import android.view.View;
import app.animation.AnimationUtils2;
import android.os.Handler;
import android.os.Looper;

import app.action.ActionRunnable;
import app.cities.CityListKt;
import app.cities.ErrorCallback;
import app.logging.Logger2;
import app.overlay.LoadingOverlay;
import app.tooltip.DispatchAdapter;

import com.melvovio.isubway.onboarding.OnboardingManager;

/** Result of the city list check (action 0) or of the nearest city download (otherwise). */
public final class UpdateCallback implements ErrorCallback {
    public final int action;
    public final CitySelectFragment fragment;

    public UpdateCallback(CitySelectFragment citySelectFragment, int i) {
        this.action = i;
        this.fragment = citySelectFragment;
    }

    @Override
    public final void onDataChanged() {
        switch (this.action) {
            case 0:
                CitySelectFragment citySelectFragment = this.fragment;
                // A null context means the fragment is detached, so the result is dropped; the
                // list is reloaded before refreshCityState reads it.
                if (citySelectFragment.getContext() != null) {
                    Logger2.debug("f", "checkForUpdates onDataChanged");
                    try {
                        citySelectFragment.progressBar.setVisibility(View.GONE);
                        citySelectFragment.nearbyCities = CityListKt.getMultiCityList(citySelectFragment.getContext());
                        citySelectFragment.refreshCityState();
                        return;
                    } catch (Exception e) {
                        Logger2.error("f", e.getLocalizedMessage());
                        return;
                    }
                }
                return;
            default:
                Logger2.debug("f", "downloadNearestCity success");
                ((OnboardingManager) DispatchAdapter.instance.target).toggleSelectedCity();
                new Handler(Looper.getMainLooper()).postDelayed(new ActionRunnable(this, 1), 500L);
                return;
        }
    }

    @Override
    public final void onFailure(String str) {
        CitySelectFragment citySelectFragment = this.fragment;
        switch (this.action) {
            case 0:
                com.google.android.material.datepicker.e.n("checkForUpdates failed [", str, "]", "f");
                try {
                    // openAppStore runs first; if it or a view update throws, the rest is skipped
                    // and only the message is logged. Otherwise the error layout, with its retry
                    // button, replaces the progress bar and city info.
                    AnimationUtils2.openAppStore(citySelectFragment.getContext());
                    citySelectFragment.progressBar.setVisibility(View.GONE);
                    citySelectFragment.cityInfoLayout.setVisibility(View.GONE);
                    citySelectFragment.errorLayout.setVisibility(View.VISIBLE);
                    return;
                } catch (Exception e) {
                    Logger2.error("f", e.getLocalizedMessage());
                    return;
                }
            default:
                com.google.android.material.datepicker.e.n("onUpdateFailure failed [", str, "]", "f");
                // A detached fragment ignores the failure; otherwise the continue button leaves
                // its loading state before openAppStore is called.
                if (citySelectFragment.getContext() != null) {
                    LoadingOverlay.setLoading(citySelectFragment.continueButton, false);
                    AnimationUtils2.openAppStore(citySelectFragment.getContext());
                    return;
                }
                return;
        }
    }
}
