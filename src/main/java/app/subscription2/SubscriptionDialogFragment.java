/*
 * Base dialog for the subscription purchase screen, shown full screen on a transparent window.
 * create picks the concrete subclass from the arguments. The setup methods wire up the shared view
 * model, the PaywallView presenter, the auto-paging feature pager, the terms link and the looping
 * background video. Billing results arrive through the listener overrides, which reset the
 * BillingLauncher holder and report failure or success to the presenter. close and onDestroy save
 * the view time and unregister from SubscriptionManager, and onDestroy also stops the timer and
 * video and picks the next upsell step.
 */
package app.subscription2;

import app.ads.MultiActionTask;
import app.ads.VideoErrorListener;
import app.busstops.ScheduledActionTask;
import app.consent2.AppComponents;
import app.journey.LayoutListener;
import app.journey.PageAdapter;
import app.places.ui.ClickHandler;

import com.melvovio.isubway.app.HomeUpdateCallback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Timer;

public abstract class SubscriptionDialogFragment extends DialogFragment implements ProgressListener, SubscriptionCallback {
    public static final int INITIAL_PAGE = 0;

    /**
     * Height the pages were last built for; LayoutChangeListener mode 0 compares it with the
     * pager's live height to detect a resize.
     */
    public int pagerHeight = 0;
    /**
     * Null whenever automatic paging is off. Shared with PageChangeHandler, which cancels and
     * clears it on a drag and creates a new one on idle.
     */
    public Timer autoScrollTimer;

    public ArrayList items = new ArrayList();

    /**
     * Created only in bindPresenter while an activity is attached, yet the billing callbacks below
     * dereference it.
     */
    public BillingLauncher holder;
    public boolean paused = false;
    public boolean fromOnboarding = false;
    public boolean fromRemoteUpsell = false;
    /**
     * Bound to the looper of the thread that creates the fragment; LayoutChangeListener posts its
     * resize work here.
     */
    public final Handler handler = new Handler(Looper.myLooper());

    /**
     * Stored as Object and cast to PaywallView at every use.
     */
    public Object presenter;

    public ViewPager2 pager;
    public int currentPage = INITIAL_PAGE;
    /**
     * The pager's laid-out height and the pager itself, as BannerAdController 22 reads them.
     */
    public int height = 0;
    public View rootView;

    public SubscriptionViewModel viewModel;
    public VideoView videoView;

    public static SubscriptionDialogFragment create(final Bundle arguments) {

        // getBoolean returns false for a missing key, so without offerFreeTrial a
        // SubscriptionFragment is created. The arguments must not be null.
        final boolean withTrial = arguments.getBoolean("offerFreeTrial");
        final SubscriptionDialogFragment fragment = withTrial
                ? new OfferFreeTrialDialog()
                : new SubscriptionFragment();

        fragment.setArguments(arguments);
        return fragment;
    }

    public final void setupFromArguments() {

        // Scoped to the activity, so the view model is shared with the activity's other fragments
        // and outlives this dialog.
        viewModel = new ViewModelProvider(getActivity()).get(SubscriptionViewModel.class);
        if (getArguments() != null) {

            final Bundle arguments = getArguments();

            // fromOnboarding is only ever set to true here and never cleared, while
            // fromRemoteUpsell is overwritten either way.
            if (arguments.getBoolean("fromOnboarding")) {
                fromOnboarding = true;
            }

            if (arguments.getBoolean("fromRemoteUpsell")) {
                fromRemoteUpsell = true;
            } else {
                fromRemoteUpsell = false;
            }

            // Only positive heights are stored, so 0 or a missing key keeps the earlier value.
            // resizeLayout and onDestroy read both values back.
            if (arguments.getInt("statusBarHeight") > 0) {
                viewModel.getSessionCount().setValue(arguments.getInt("statusBarHeight"));
            }

            if (arguments.getInt("navigationBarHeight") > 0) {
                viewModel.getViewCount().setValue(arguments.getInt("navigationBarHeight"));
            }
        }

        Logger2.log("w", "call getListOfAvailableSubscriptions");
        SubscriptionManager.getInstance().addListener(this);

        final String logEventName = "Sub_PurchaseScreen";
        Analytics.logEvent(logEventName);
    }

    /**
     * The failure paths differ only in their flags: onProgress passes (true, false), onReady
     * (true, true), and onContinue and onClose without purchases (false, false).
     */
    @Override
    public final void onProgress(int result) {
        Logger2.log("w", "onPurchaseError [" + result + "]");
        holder.reset();

        ((PaywallView) presenter).onPurchaseFailed(true, false);
    }

    @Override
    public final void onDismiss2() {
        Logger2.log("w", "onBillingSetup");
    }

    @Override
    public final void onToggle(boolean wait) {
    }

    @Override
    public final void onReady() {

        Logger2.log("w", "onUserCancelled");
        holder.reset();

        ((PaywallView) presenter).onPurchaseFailed(true, true);
    }

    @Override
    public final void onContinue() {
        ((PaywallView) presenter).onPurchaseFailed(false, false);
    }

    @Override
    public final void onClose() {
        Logger2.log("w", "onPurchasesUpdated");

        // When there are purchases, the holder is marked finishing and the Lottie repeat count is
        // set to 0 so the animation stops looping. Nothing here dismisses the dialog.
        if (SubscriptionManager.getInstance().hasPurchases()) {
            holder.finishing = true;
            ((LottieAnimationView) holder.animationView).setRepeatCount(0);
        } else {
            holder.reset();

            ((PaywallView) presenter).onPurchaseFailed(false, false);
        }
    }

    public void onReady2() {
        close();
    }

    @Override
    public final void onAttach(final Context context) {
        super.onAttach(context);

        FragmentActivity parentActivity = getActivity();
        // The activity receives onShow with a null dialog, so its listener must cope with null.
        if (parentActivity instanceof DialogInterface.OnShowListener) {
            ((DialogInterface.OnShowListener) parentActivity).onShow(null); // dummy param
        }
    }

    /**
     * Success path: notify the presenter, log the change, then dismiss, which in turn reaches
     * onDismiss below.
     */
    @Override
    public final void onComplete() {
        ((PaywallView) presenter).onPurchaseSuccess();
        Analytics.logEvent("Sub_User_Status_Changed");
        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(requireActivity(), 2131886562);

        Window window = dialog.getWindow();
        // Fails fast if the dialog has no window. The no-title feature is requested before any
        // content is set, as Window requires.
        Objects.requireNonNull(window);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public final void onDestroy() {
        Logger2.log("w", "onDestroy");
        // Without a context, nothing is saved and no upsell or advertisement follows, but the
        // cleanup below still runs.
        if (getContext() != null) {
            final UpsellManager upsellManager = UpsellManager.getInstance();
            upsellManager.saveLastViewTime(getContext());
            upsellManager.saveSubscriptionState(getContext());

            // Only the non-trial subclass, after a remote upsell, may chain into the free-trial
            // offer, passing the two values stored by setupFromArguments. Every other case falls
            // back to the advertisement check.
            if (fromRemoteUpsell && this instanceof SubscriptionFragment) {
                UpsellManager.getInstance().showFreeTrialIfAllowedAfterRemoteUpsellTrigger(
                        getActivity(),
                        (Integer) viewModel.getSessionCount().getValue(),
                        (Integer) viewModel.getViewCount().getValue()
                );
            } else {
                UpsellManager.getInstance().showAdvertisementIfEnabled();
            }
        }
        SubscriptionManager.getInstance().removeListener(this);

        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
            autoScrollTimer = null;
        }

        // Requires setupVideo to have assigned videoView.
        videoView.stopPlayback();
        videoView.suspend();
        super.onDestroy();
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        FragmentActivity parentActivity = getActivity();
        // Forwards the dismissal to the host activity if it listens for dismissals.
        if (parentActivity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) parentActivity).onDismiss(dialog);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (!paused && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (!paused && !videoView.isPlaying()) {
            videoView.start();
        }

        Logger2.log("w", "onResume called");
        if (getView() != null) {
            // Each resume adds a new global layout listener to the root view.
            getView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 8));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Full-screen window with a transparent background, so only the fragment's own layout
            // draws.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Receives from resizeLayout the two stored heights, unboxed to int.
     */
    public abstract void applyInsets(int statusBarHeight, int navigationBarHeight);

    /**
     * Places the views for new bar heights; subclasses that size themselves override it.
     */
    public void onScreenBoundsChanged(int top, int bottom) {
    }

    /**
     * The pager got a new height: the pages are built again for it.
     */
    public final void updateLayout() {
        pagerHeight = height;
        setupPagerAdapter();
    }

    /**
     * The analytics event depends on fromOnboarding. The home callback is told onboarding is ready
     * before the listener is removed and the connection retried, and the dismissal comes last.
     */
    public final void close() {
        if (fromOnboarding) {
            Analytics.logEvent("Welcome_Privacy_Subscribe_Close");
        } else {
            final String logEventName = "Sub_PurchaseScreen_Close";
            Analytics.logEvent(logEventName);
        }

        if (getContext() != null) {
            UpsellManager.getInstance().saveLastViewTime(getContext());
        }

        ((HomeUpdateCallback) AppComponents.ConsentHolder.homeCallback).onOnboardingReady();

        SubscriptionManager.getInstance().removeListener(this);
        SubscriptionManager.getInstance().retryConnection();

        if (getDialog() != null) {
            getDialog().dismiss();
        }
    }

    public final void setupPagerAdapter() {
        try {
            // Clearing the adapter first drops the old pages, so the new PageAdapter builds them
            // again.
            pager.setAdapter(null);

            getChildFragmentManager();
            final PageAdapter adapter = new PageAdapter(this, 1);
            pager.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void resizeLayout() {
        Logger2.log("w", "resizeLayout");
        // viewModel is null until setupFromArguments runs; before then nothing is resized.
        if (viewModel == null) return;

        final Integer statusBarHeight = (Integer) viewModel.getSessionCount().getValue();
        final Integer navigationBarHeight = (Integer) viewModel.getViewCount().getValue();
        applyInsets(statusBarHeight, navigationBarHeight);

        // Click listeners are rebound only while an activity is attached, but the pages are
        // rebuilt either way.
        if (getActivity() != null) {
            ((PaywallView) presenter).bindClickListeners();
        }

        setupPagerAdapter();
    }

    public final void bindPresenter(View root, PaywallView presenter, ViewGroup progressView) {
        // The presenter is stored even without an activity, but then no holder is created and the
        // presenter is not bound.
        this.presenter = presenter;

        if (this.getActivity() != null) {
            holder = new BillingLauncher();
            holder.setView(root);
            holder.host = this;

            ((PaywallView) this.presenter).setTrialEligible(getActivity(), progressView, fromOnboarding);
            ((PaywallView) this.presenter).bindView(this, root, holder);
        }
    }

    public final void setupCarousel(ViewPager2 pager, ArrayList items) {
        this.items = items;
        // Baseline for LayoutChangeListener: a later layout with a different height posts work to
        // handler.
        pagerHeight = pager.getHeight();

        getChildFragmentManager();
        final PageAdapter adapter = new PageAdapter(this, 1);
        pager.setAdapter(adapter);

        pager.addOnLayoutChangeListener(new LayoutChangeListener(this, 0));
        pager.registerOnPageChangeCallback(new PageChangeHandler(this, pager));
        this.pager = pager;
        this.rootView = pager;

        // Automatic paging through the feature carousel
        final MultiActionTask task = new MultiActionTask(16, this, pager);
        // The first auto-scroll runs after 2500 ms and then every 2500 ms, until a drag or
        // onDestroy cancels the timer.
        autoScrollTimer = new Timer();
        autoScrollTimer.schedule(new ScheduledActionTask(this, task, 1), 2500, 2500);
    }

    public final void setupTermsText(TextView txtSignInTerms) {
        if (getContext() == null) {
            return;
        }

        final StringBuilder stringBuilder = new StringBuilder();
        // Texts of length 10 and 5 give a 16-character string with the link over indices 11 to 16.
        // indexOf takes the first match, so if the second text also occurs inside the first, the
        // span lands there instead.
        stringBuilder.append(getString(2131821150)).append(" ").append(getString(2131821255));
        String string = stringBuilder.toString();

        int startIndexOfLink = string.indexOf(getString(2131821255));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(string);

        spannableStringBuilder.setSpan(new TermsClickableSpan(this, txtSignInTerms, 0), startIndexOfLink, startIndexOfLink + getString(2131821255).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtSignInTerms.setText(spannableStringBuilder);
        txtSignInTerms.setOnClickListener(new ClickHandler(this, 12));
    }

    public final void setupVideo(VideoView videoView) {
        if (getContext() == null) {
            return; // context may be null
        }

        // When the context check returns early, videoView stays unset.
        this.videoView = videoView;
        this.videoView.setOnPreparedListener(new LoopingPreparedListener(0));
        this.videoView.setOnErrorListener(new VideoErrorListener(this, 1));
        // Points at a raw resource in this app's package by its numeric id.
        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/2131755009");

        // AUDIOFOCUS_NONE lets the video play without requesting audio focus, so audio from other
        // apps is not interrupted.
        videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        videoView.setVideoURI(uri);
        videoView.start();
    }
}
