/*
 * Onboarding step that proposes a city to continue in. On view creation it loads the local
 * multi-city list. If that list is empty it downloads city data first, and UpdateCallback with
 * action 0 either reloads the list and calls refreshCityState or shows the error layout.
 * refreshCityState then resolves nearestCity and fills the subtitle and continue button through
 * updateCityText, or falls through to location permission handling or the skip-trial step. The
 * bottom margin follows the navigation bar height held in the activity-scoped ConsentViewModel.
 */
package app.consent;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;
import com.melvovio.isubway.onboarding.OnboardingManager;

import app.billing.MigrationHandler;
import listeners.CallbackWrapper;
import app.cities.CityInfo;
import app.cities.CityListKt;
import app.core.CoroutineIntrinsics;
import kotlin.Lazy;
import app.common.InstanceHolder;
import app.location.LocationPermissions;

import java.util.ArrayList;
import java.util.Locale;

public class CitySelectFragment extends Fragment {
    public static final int DEFAULT_MODE = 0;
    public LinearLayout cityInfoLayout;
    public MaterialButton continueButton;
    public LinearLayout contentLayout;
    public LinearLayout errorLayout;
    /**
     * Filled by CityListKt.getMultiCityList, searched by name in refreshCityState and replaced
     * after a successful download.
     */
    public ArrayList nearbyCities;
    /**
     * Set by refreshCityState; null makes updateCityText jump to the skip-trial step and keeps the
     * continue listener from starting a download.
     */
    public CityInfo nearestCity;
    public Button pickDifferentButton;
    public ProgressBar progressBar;
    public TextView subtitleView;
    public View logoView = null;
    public ConsentViewModel viewModel;

    public final void fetchNearestCity() {
        // Progress stays visible until UpdateCallback hides it; if the fragment has no context or
        // activity, the download is skipped and the spinner is left showing.
        this.progressBar.setVisibility(View.VISIBLE);
        this.cityInfoLayout.setVisibility(View.GONE);
        if (getContext() != null && getActivity() != null) {
            CityListKt.downloadCityData(getActivity(), new UpdateCallback(this, 0));
        }
    }

    public final void refreshCityState() {
        this.errorLayout.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.GONE);
        Lazy lazyHolder = MigrationHandler.lazyInstance;
        // A non-null result is the name looked up in nearbyCities; the subtitle then uses mode 2,
        // the your-location text.
        if (com.bumptech.glide.d.O().f() != null) {
            CityInfo findCityByName = CityListKt.findCityByName(com.bumptech.glide.d.O().f(), this.nearbyCities);
            this.nearestCity = findCityByName;
            updateCityText(2);
        } else {
            InstanceHolder instanceHolder = LocationPermissions.holder;
            LocationPermissions locationPermissions = (LocationPermissions) instanceHolder.get(getContext());
            // When hasPermission reports true, the permission request runs and CallbackWrapper
            // action 2 receives its result; otherwise onboarding moves to the skip-trial step.
            if (LocationPermissions.hasPermission(getActivity())) {
                ((LocationPermissions) instanceHolder.get(getContext())).requestPermission(getActivity(), new CallbackWrapper(this, 2));
                return;
            }
            OnboardingManager.getInstance().showSkipTrialStep();
        }
    }

    public final void updateBottomMargin() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.contentLayout.getLayoutParams();
        int intValue = ((Integer) this.viewModel.getNavigationBarHeight().getValue()).intValue();
        // Margin is the bottomPadding dimension plus the navigation bar height in pixels, e.g. 24
        // + 48 = 72; a null LiveData value throws on unboxing.
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.bottomPadding) + intValue;
        this.contentLayout.setLayoutParams(layoutParams);
    }

    public final void updateCityText(int i) {
        // Language code of the default locale, used as the key for every CityInfo.getLocalised
        // call below.
        String upperCase = Locale.getDefault().getLanguage().toString();
        if (this.nearestCity == null) {
            OnboardingManager.getInstance().showSkipTrialStep();
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_location_dark);
        if (i == 1) {
            String string = getString(R.string.CitySelect_didYouMean, this.nearestCity.getLocalised(upperCase, "melvovio_app_label_localised"));
            SpannableString spannableString = new SpannableString(string);
            int indexOf = string.indexOf(this.nearestCity.getLocalised(upperCase, "melvovio_app_label_localised"));
            // The icon replaces the character just before the city name: a name found at index 14
            // gets the span over 13..14. Index 0, or -1 when the name is not found, leaves the
            // text without an icon.
            if (indexOf > 0) {
                spannableString.setSpan(imageSpan, indexOf - 1, indexOf, 0);
            }
            this.subtitleView.setText(spannableString);
        } else {
            Lazy lazyHolder = MigrationHandler.lazyInstance;
            // Every mode other than 1 shows the your-location string, formatted with
            // com.bumptech.glide.d.O().e().
            this.subtitleView.setText(getString(R.string.CitySelect_yourLocation, com.bumptech.glide.d.O().e()));
        }
        this.subtitleView.setVisibility(View.VISIBLE);
        this.cityInfoLayout.setVisibility(View.VISIBLE);
        // The button label reuses the city name localized with the same language key as the
        // subtitle.
        this.continueButton.setText(getString(R.string.Continue_in, this.nearestCity.getLocalised(upperCase, "melvovio_app_label_localised")));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_city_select, viewGroup, false);
        this.contentLayout = (LinearLayout) inflate.findViewById(R.id.contentLayout);
        CoroutineIntrinsics.applyWindowInsets(inflate.findViewById(R.id.stepLayout));
        Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up);
        this.logoView = inflate.findViewById(R.id.logoView);
        this.logoView.setAnimation(loadAnimation);
        this.logoView.animate();
        this.errorLayout = (LinearLayout) inflate.findViewById(R.id.errorLayout);
        this.errorLayout.setVisibility(View.GONE);
        ((MaterialButton) inflate.findViewById(R.id.retryButton)).setOnClickListener(new ContinueClickListener(this, 0));
        this.progressBar = (ProgressBar) inflate.findViewById(R.id.progressBar);
        this.progressBar.setVisibility(View.VISIBLE);
        this.cityInfoLayout = (LinearLayout) inflate.findViewById(R.id.cityInfoLayout);
        this.cityInfoLayout.setVisibility(View.GONE);
        this.nearbyCities = CityListKt.getMultiCityList(getContext());
        this.subtitleView = (TextView) inflate.findViewById(R.id.subtitleView);
        this.subtitleView.setVisibility(View.INVISIBLE);
        this.continueButton = (MaterialButton) inflate.findViewById(R.id.continueButton);
        this.pickDifferentButton = (Button) inflate.findViewById(R.id.pickDifferentButton);
        // The activity-scoped ViewModel must be set before updateBottomMargin below reads it; the
        // observer is bound to the view lifecycle, so it stops with the view.
        this.viewModel = (ConsentViewModel) new ViewModelProvider(getActivity()).get(ConsentViewModel.class);
        this.viewModel.getNavigationBarHeight().observe(getViewLifecycleOwner(), new LiveDataObserver(this, 1));
        updateBottomMargin();
        this.continueButton.setOnClickListener(new ContinueClickListener(this, 1));
        this.pickDifferentButton.setOnClickListener(new DebugClickListener(0));
        // An empty cached list means there is no city data yet, so it is downloaded first;
        // otherwise the cached list is used straight away.
        if (this.nearbyCities.isEmpty()) {
            fetchNearestCity();
        } else {
            refreshCityState();
        }
        AnalyticsManager.getInstance().logEvent("Welcome_CitySelect");
        return inflate;
    }
}
