/*
 * Runs the welcome/privacy step of onboarding. It builds the legal text with tappable terms and
 * privacy spans and offsets its header and bottom container by the insets kept in the
 * activity-scoped ConsentViewModel. It then either shows the subscribed state at once or waits for
 * billing. While waiting, it registers billingListener with SubscriptionManager and starts a
 * 10-second timer; PurchaseCallback kind 0 later calls showSubscribedState, cancels that timer and
 * unregisters itself. openSubscriptions chooses between the paywall dialog and the upsell screens
 * from SubscriptionManager's flags.
 */
package app.consent;

import app.subscription2.PaywallDialogFragment;
import app.subscription2.SubscriptionManager;
import app.subscription2.UpsellManager;

import app.config.RemoteConfig;

import app.util.ColorUtils2;

import app.subscription2.Logger2;

import com.melvovio.isubway.R;
import com.melvovio.isubway.advertising.BlendedAds;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.card.MaterialCardView;
import com.melvovio.analytics.AnalyticsManager;

public class PrivacyFragment extends Fragment {
    public static final int DEFAULT_MODE = 0;
    public CardView headerCard;
    public LinearLayout bottomContainer;
    public LinearLayout footerLayout;
    public LinearLayout yesButtonContainer;
    public TextView titleText;
    public TextView subtitleText;
    public TextView descriptionText;
    public CardView optionCardOne;
    public CardView optionCardTwo;
    public CardView optionCardThree;
    public MaterialCardView continueCard;
    /**
     * Set to true by openSubscriptions before it routes to any paywall or upsell.
     */
    public boolean subscribeOpened = false;
    public ConsentViewModel viewModel;
    public ProgressBar progressBar;
    public boolean consentGiven = false;
    /**
     * Created only on the waiting path of onCreateView; PurchaseCallback kind 0 cancels it from
     * onClose.
     */
    public OnboardingCountDownTimer countdownTimer;
    /**
     * Routes billing callbacks to this fragment through PurchaseCallback kind 0. The same instance
     * is passed to addListener here and to removeListener in PurchaseCallback, so unregistering
     * finds it.
     */
    public final PurchaseCallback billingListener = new PurchaseCallback(this, 0);

    public PrivacyFragment() {
    }

    /**
     * The privacy step as the notifications step opens it; mode is kept in the arguments.
     */
    public static PrivacyFragment newInstance(int mode) {
        PrivacyFragment fragment = new PrivacyFragment();
        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_privacy, container, false);
        // The header card slides in with the upslide animation as the view is created.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.upslide);
        this.headerCard = (CardView) rootView.findViewById(R.id.headerCard);
        this.headerCard.setAnimation(animation);
        this.headerCard.animate();
        this.bottomContainer = (LinearLayout) rootView.findViewById(R.id.bottomContainer);
        // Scoped to the activity, so insets written by other screens of the same activity are read
        // here; each getter starts at 0 if nothing has been written yet.
        this.viewModel = (ConsentViewModel) new ViewModelProvider(getActivity()).get(ConsentViewModel.class);
        // Follows navigation bar height only for the lifetime of the view; the reaction to a
        // change lives in LiveDataObserver kind 4.
        this.viewModel.getNavigationBarHeight().observe(getViewLifecycleOwner(), new LiveDataObserver(this, 4));
        this.footerLayout = (LinearLayout) rootView.findViewById(R.id.footerLayout);
        this.yesButtonContainer = (LinearLayout) rootView.findViewById(R.id.buttonLayout);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        this.continueCard = (MaterialCardView) rootView.findViewById(R.id.continueCard);
        // The continue card and option card three use OnboardingClickListener kinds 0 and 1; the
        // terms and privacy rows get kinds 3 and 2 in their setup methods.
        this.continueCard.setOnClickListener(new OnboardingClickListener(this, 0));
        TextView termsLink = (TextView) rootView.findViewById(R.id.termsLink);
        // LinkMovementMethod is what makes the LegalLinkSpans below respond to taps, and a
        // highlight color of 0 leaves no colored box behind a tapped link.
        termsLink.setMovementMethod(LinkMovementMethod.getInstance());
        termsLink.setHighlightColor(0);
        String terms = getString(R.string.terms_of_service_title);
        String privacy = getString(R.string.privacy_policy_title);
        String fullText = getString(R.string.mtg_subscription_terms_label_full, new Object[]{terms, privacy});
        // Spans are placed by searching the formatted string for each title. With titles 'Terms'
        // and 'Privacy' in 'Accept the Terms and Privacy', Terms spans 11 to 16 and Privacy spans
        // 21 to 28. indexOf returns the first match, and returns -1 when a translation drops a
        // title, in which case setSpan throws.
        int termsStart = fullText.indexOf(terms);
        int termsEnd = termsStart + terms.length();
        int privacyStart = fullText.indexOf(privacy);
        int privacyEnd = privacyStart + privacy.length();
        SpannableString spannedString = new SpannableString(fullText);
        StyleSpan bss = new StyleSpan(Typeface.BOLD);
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge does not
        // extend the span.
        spannedString.setSpan(bss, termsStart, termsEnd, 33);
        ForegroundColorSpan fcs = new ForegroundColorSpan(ColorUtils2.getColorFromView(termsLink, R.attr.colorPrimary));
        spannedString.setSpan(fcs, termsStart, termsEnd, 33);
        // LegalLinkSpan kinds 0 and 1 handle taps on the terms title and the privacy title
        // respectively.
        spannedString.setSpan(new LegalLinkSpan(this, 0), termsStart, termsEnd, 33);
        // The privacy range needs new span objects. Setting an already attached span object again
        // moves it rather than copying it, which would strip the styling from the terms link.
        bss = new StyleSpan(Typeface.BOLD);
        spannedString.setSpan(bss, privacyStart, privacyEnd, 33);
        fcs = new ForegroundColorSpan(ColorUtils2.getColorFromView(termsLink, R.attr.colorPrimary));
        spannedString.setSpan(fcs, privacyStart, privacyEnd, 33);
        spannedString.setSpan(new LegalLinkSpan(this, 1), privacyStart, privacyEnd, 33);
        termsLink.setText(spannedString);
        // The title and the description are both formatted with the app name as their argument.
        String titleText = getString(R.string.title_welcome_to_app, getString(R.string.app_name));
        this.titleText = (TextView) rootView.findViewById(R.id.title);
        this.titleText.setText(titleText);
        String descriptionText = getString(R.string.subtitle_we_respect_your_privacy, getString(R.string.app_name));
        this.descriptionText = (TextView) rootView.findViewById(R.id.description);
        this.descriptionText.setText(descriptionText);
        this.subtitleText = (TextView) rootView.findViewById(R.id.subtitle);
        this.optionCardOne = (CardView) rootView.findViewById(R.id.optionCardOne);
        this.optionCardTwo = (CardView) rootView.findViewById(R.id.optionCardTwo);
        this.optionCardThree = (CardView) rootView.findViewById(R.id.optionCardThree);
        TextView titleTextOne = (TextView) rootView.findViewById(R.id.optionTitleOne);
        TextView titleTextTwo = (TextView) rootView.findViewById(R.id.optionTitleTwo);
        ImageView iconViewOne = (ImageView) rootView.findViewById(R.id.optionIconOne);
        ImageView iconViewTwo = (ImageView) rootView.findViewById(R.id.optionIconTwo);
        this.optionCardThree.setOnClickListener(new OnboardingClickListener(this, 1));
        // The two option rows are filled in by MultiActionRunnable once RemoteConfig reports
        // ready, not here.
        RemoteConfig.getInstance().whenReady(new MultiActionRunnable(this, titleTextTwo, iconViewTwo, titleTextOne, iconViewOne));
        // Applies the inset values stored at this moment; the view model getters guarantee
        // non-null Integers to unbox.
        updateMargins();
        AnalyticsManager.getInstance().logEvent("Welcome_Privacy");
        // A connectionState of 3 skips the waiting UI and goes straight to showSubscribedState; no
        // listener or timer is set up on that path.
        if (SubscriptionManager.getInstance().connectionState == 3) {
            showSubscribedState();
        } else {
            // Waiting UI: the texts and the progress bar are visible, while option cards one and
            // two and the continue card stay hidden.
            this.titleText.setVisibility(View.VISIBLE);
            this.subtitleText.setVisibility(View.VISIBLE);
            this.descriptionText.setVisibility(View.VISIBLE);
            this.optionCardOne.setVisibility(View.GONE);
            this.optionCardTwo.setVisibility(View.GONE);
            this.continueCard.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
            // The listener is registered before the 10000 ms timer starts, so a billing update
            // during the countdown reaches onClose, which stops the timer.
            SubscriptionManager.getInstance().addListener(this.billingListener);
            this.countdownTimer = new OnboardingCountDownTimer(this, 10000, 0);
            this.countdownTimer.start();
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger2.log("r", "onResume");
    }

    /**
     * Moves to the UI thread with TrialFlowRunnable kind 0. When the fragment is detached,
     * getActivity() is null and the call does nothing.
     */
    public final void onUserConsented() {
        Logger2.log("r", "user Consented");
        if (getActivity() != null) {
            getActivity().runOnUiThread(new TrialFlowRunnable(this, 0));
        }
    }

    /**
     * Three routes. With upsell enabled and free trial after onboarding, the paywall dialog is
     * built here and preferTrial is ignored. With upsell enabled otherwise, the onboarding upsell
     * is shown with trial set to false. With upsell disabled, preferTrial is passed through. Every
     * route passes urlType and the current status and navigation bar heights.
     */
    public final void openSubscriptions(String urlType, boolean preferTrial) {
        Logger2.log("r", "open subscriptions");
        AnalyticsManager.getInstance().logEvent("Welcome_Privacy_Subscribe");
        BlendedAds.triggerBlendedInterstitial(getActivity(), 3, null);
        this.subscribeOpened = true;
        if (SubscriptionManager.isSubscriptionUpsellEnabled()) {
            if (SubscriptionManager.isFreeTrialAfterOnboarding()) {
                UpsellManager upsellManager = UpsellManager.getInstance();
                FragmentActivity activity = getActivity();
                int statusBackHeight = ((Integer) this.viewModel.getStatusBarHeight().getValue()).intValue();
                int navBarHeight = ((Integer) this.viewModel.getNavigationBarHeight().getValue()).intValue();
                upsellManager.getClass();
                Bundle args = new Bundle();
                Logger2.log("b0", "showFreeTrialExperimentFromOnboarding heights[" + statusBackHeight + "][" + navBarHeight + "]");
                args.putBoolean("fromOnboarding", true);
                args.putBoolean("fromRemoteUpsell", false);
                args.putBoolean("offerFreeTrial", true);
                args.putInt("statusBarHeight", statusBackHeight);
                args.putInt("navigationBarHeight", navBarHeight);
                SubscriptionManager.getInstance();
                // Static SubscriptionManager state is set before the dialog is created: urlType
                // goes to lastPurchaseId and pendingBundle is cleared.
                SubscriptionManager.lastPurchaseId = urlType;
                SubscriptionManager.getInstance();
                SubscriptionManager.pendingBundle = null;
                DialogFragment dialog = PaywallDialogFragment.create(args);
                // The dialog is shown only while the activity is at least RESUMED, because a
                // fragment transaction after state is saved throws. Otherwise it is dropped
                // without a retry.
                if (activity != null && activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    dialog.show(activity.getSupportFragmentManager(), "A");
                    return;
                }
                return;
            }
            UpsellManager upsellManager = UpsellManager.getInstance();
            FragmentActivity activity = getActivity();
            int statusBackHeight = ((Integer) this.viewModel.getStatusBarHeight().getValue()).intValue();
            int navBarHeight = ((Integer) this.viewModel.getNavigationBarHeight().getValue()).intValue();
            upsellManager.getClass();
            UpsellManager.showOnboardingSubscriptionUpsell(activity, false, statusBackHeight, navBarHeight, urlType);
        } else {
            UpsellManager upsellManager = UpsellManager.getInstance();
            FragmentActivity activity = getActivity();
            int statusBackHeight = ((Integer) this.viewModel.getStatusBarHeight().getValue()).intValue();
            int navBarHeight = ((Integer) this.viewModel.getNavigationBarHeight().getValue()).intValue();
            upsellManager.getClass();
            UpsellManager.showOnboardingSubscriptionUpsell(activity, preferTrial, statusBackHeight, navBarHeight, urlType);
        }
    }

    /**
     * Needs an attached context. The work in TrialFlowRunnable kind 1 waits until RemoteConfig is
     * ready, so it may run after this call returns.
     */
    public final void showSubscribedState() {
        if (getContext() != null) {
            RemoteConfig.getInstance().whenReady(new TrialFlowRunnable(this, 1));
        }
    }

    /**
     * Builds a two-line label split at the first newline: line one is bold at 1.2x, line two is in
     * colorOnSurface (opaque black fallback) at 0.7x. For 'Read our terms\nTap to read more' the
     * newline is at 14, so 0 to 14 is the heading and 14 to the end, newline included, is the
     * smaller line.
     */
    public final void setupTermsRow(CardView termsCard, TextView titleLabel, ImageView iconView) {
        if (getContext() != null) {
            String clickText = getString(R.string.mtg_read_our_terms_of_service_link) + "\n" + getString(R.string.terms_click_to_read_more);
            Object[] objArr = new Object[1];
            objArr[0] = clickText;
            SpannableString spannableString = new SpannableString(clickText);
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(bold, 0, clickText.indexOf("\n"), 33);
            spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, clickText.indexOf("\n"), 33);
            spannableString.setSpan(new ForegroundColorSpan(ColorUtils2.getColor(getContext(), R.attr.colorOnSurface, -16777216)), clickText.indexOf("\n"), clickText.length(), 33);
            spannableString.setSpan(new RelativeSizeSpan(0.7f), clickText.indexOf("\n"), clickText.length(), 33);
            titleLabel.setText(spannableString);
            // The content description wraps the whole label text through holder_click_on_this, so
            // screen readers hear both lines.
            titleLabel.setContentDescription(getString(R.string.holder_click_on_this, objArr));
            iconView.setImageResource(R.drawable.ic_web_link_24px);
            termsCard.setOnClickListener(new OnboardingClickListener(this, 3));
        }
    }

    /**
     * Works like setupTermsRow, except that bold covers only the app name inside the first line.
     * If the formatted link text lacks the app name, index is -1 and setSpan throws.
     */
    public final void setupPrivacyRow(CardView privacyCard, TextView titleLabel, ImageView iconView) {
        if (getContext() != null) {
            String clickText = getString(R.string.mtg_read_our_privacy_policy_link, new Object[]{getString(R.string.app_name)}) + "\n" + getString(R.string.privacy_click_to_read_more);
            Object[] objArr = new Object[1];
            objArr[0] = clickText;
            int index = clickText.indexOf(getString(R.string.app_name));
            SpannableString spannableString = new SpannableString(clickText);
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            int length = index + getString(R.string.app_name).length();
            spannableString.setSpan(bold, index, length, 33);
            spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, clickText.indexOf("\n"), 33);
            spannableString.setSpan(new ForegroundColorSpan(ColorUtils2.getColor(getContext(), R.attr.colorOnSurface, -16777216)), clickText.indexOf("\n"), clickText.length(), 33);
            spannableString.setSpan(new RelativeSizeSpan(0.7f), clickText.indexOf("\n"), clickText.length(), 33);
            titleLabel.setText(spannableString);
            titleLabel.setContentDescription(getString(R.string.holder_click_on_this, objArr));
            iconView.setImageResource(R.drawable.ic_shield_24px);
            privacyCard.setOnClickListener(new OnboardingClickListener(this, 2));
        }
    }

    /**
     * The bottom margin is the navigation bar height plus margin_onboarding, e.g. 48 + 32 = 80 px;
     * the header's top margin is the status bar height alone. Values are read once per call, so
     * later inset changes need another call.
     */
    public final void updateMargins() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.bottomContainer.getLayoutParams();
        params.bottomMargin = ((Integer) this.viewModel.getNavigationBarHeight().getValue()).intValue() + getResources().getDimensionPixelSize(R.dimen.margin_onboarding);
        this.bottomContainer.setLayoutParams(params);
        ViewGroup.MarginLayoutParams headerParams = (ViewGroup.MarginLayoutParams) this.headerCard.getLayoutParams();
        headerParams.topMargin = ((Integer) this.viewModel.getStatusBarHeight().getValue()).intValue();
        this.headerCard.setLayoutParams(headerParams);
    }
}
