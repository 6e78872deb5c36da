/*
 * Base dialog for the subscription screen. A static factory picks the concrete screen from bundle
 * flags. loadArguments gets the activity-scoped view model, reads the origin flags and two size
 * arguments, and registers with SubscriptionManager. attachCallbacks stores the PaywallCallbacks
 * and builds the BillingLauncher. Purchase results arriving through the listener methods reset
 * that launcher and are forwarded to the callbacks. The lifecycle overrides drive the looping
 * video, the page timer and listener removal, so attachCallbacks, setupVideo and setupViewPager
 * must run before the callbacks, video or timer are used.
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
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public abstract class PaywallDialogFragment extends DialogFragment implements ProgressListener, SubscriptionCallback {

	/**
	 * Starting value of pageIndex.
	 */
	public static final int INITIAL_STATE = 0;

	/**
	 * Holds the PaywallCallbacks from attachCallbacks and is cast back at each use, so any
	 * purchase or resize report before attachCallbacks fails on the cast of null.
	 */
	public Object callbacks;
	public SubscriptionViewModel viewModel;
	public ViewPager2 viewPager;
	/**
	 * Pager height recorded by setupViewPager and replaced from height by updateLayout before the
	 * pages are rebuilt.
	 */
	public int viewPagerHeight = 0;
	public VideoView videoView;
	public ArrayList items = new ArrayList();
	/**
	 * Created in attachCallbacks with this fragment as host; reset after a failed or cancelled
	 * purchase and marked finishing when purchases exist.
	 */
	public BillingLauncher animator;
	/**
	 * Started in setupViewPager and cancelled and cleared in onDestroy, so its task stops with the
	 * fragment.
	 */
	public Timer timer;
	/**
	 * While true, onPause and onResume leave the video as it is.
	 */
	public boolean videoPaused = false;
	public boolean fromOnboarding = false;
	public boolean fromRemoteUpsell = false;
	/**
	 * Bound to the looper of the thread that constructs the fragment.
	 */
	public final Handler uiHandler = new Handler(Looper.myLooper());
	public int pageIndex = INITIAL_STATE;
	/**
	 * The pager's laid-out height and the pager itself, as BannerAdController 21 reads them.
	 */
	public int height = 0;
	/**
	 * Set to the pager itself by setupViewPager.
	 */
	public android.view.View rootView;

	/**
	 * Flags are tested in order, so offerFreeTrial wins: with both offerFreeTrial and presentOffer
	 * true the result is PaywallAltFragment and Analytics.isYearly is left unchanged; with neither
	 * set it is PaywallFragment. The bundle becomes the arguments that loadArguments reads later.
	 */
	public static PaywallDialogFragment create(Bundle bundle) {
		PaywallDialogFragment paywallFragment;
		if (bundle.getBoolean("offerFreeTrial")) {
			paywallFragment = new PaywallAltFragment();
		} else if (bundle.getBoolean("presentOffer")) {
			Analytics.isYearly = bundle.getBoolean("isYearly");
			paywallFragment = new FeatureListFragment();
		} else {
			paywallFragment = new PaywallFragment();
		}
		paywallFragment.setArguments(bundle);
		return paywallFragment;
	}

	/**
	 * Needs an attached activity, because the view model is scoped to it and shared with other
	 * users of that activity; the listener registered at the end is removed again by onDestroy or
	 * closeScreen.
	 */
	public final void loadArguments() {
		this.viewModel = (SubscriptionViewModel) new ViewModelProvider(getActivity()).get(SubscriptionViewModel.class);
		if (getArguments() != null) {
			BaseBundle arguments = getArguments();
			// Only ever switched on here, never back off.
			if (arguments.getBoolean("fromOnboarding")) {
				this.fromOnboarding = true;
			}
			if (arguments.getBoolean("fromRemoteUpsell")) {
				this.fromRemoteUpsell = true;
			} else {
				this.fromRemoteUpsell = false;
			}
			// A missing key reads as 0, so absent, zero or negative values leave the view model's
			// value untouched.
			if (arguments.getInt("statusBarHeight") > 0) {
				this.viewModel.getSessionCount().setValue(arguments.getInt("statusBarHeight"));
			}
			if (arguments.getInt("navigationBarHeight") > 0) {
				this.viewModel.getViewCount().setValue(arguments.getInt("navigationBarHeight"));
			}
		}
		Logger2.log("A", "call getListOfAvailableSubscriptions");
		SubscriptionManager.getInstance().addListener(this);
		Analytics.logEvent("Sub_PurchaseScreen");
	}

	/**
	 * A purchase error stops the launcher and reports a finished purchase with the first flag true
	 * and the second false.
	 */
	@Override
	public final void onProgress(int errorCode) {
		Logger2.log("A", "onPurchaseError [" + errorCode + "]");
		this.animator.reset();
		((PaywallCallbacks) this.callbacks).onPurchaseFinished(true, false);
	}

	@Override
	public final void onDismiss2() {
		Logger2.log("A", "onBillingSetup");
	}

	@Override
	public final void onToggle(boolean state) {
	}

	/**
	 * Same as onProgress except the second flag is true, which is how the callbacks tell this case
	 * apart.
	 */
	@Override
	public final void onReady() {
		Logger2.log("A", "onUserCancelled");
		this.animator.reset();
		((PaywallCallbacks) this.callbacks).onPurchaseFinished(true, true);
	}

	/**
	 * Reports a finished purchase with both flags false, leaving the launcher untouched.
	 */
	@Override
	public final void onContinue() {
		((PaywallCallbacks) this.callbacks).onPurchaseFinished(false, false);
	}

	/**
	 * When SubscriptionManager reports purchases, the animation's repeat count drops to 0 so its
	 * current run plays out, and no result is reported yet; otherwise the launcher resets and a
	 * plain finished purchase is reported.
	 */
	@Override
	public final void onClose() {
		Logger2.log("A", "onPurchasesUpdated");
		if (SubscriptionManager.getInstance().hasPurchases()) {
			BillingLauncher billingLauncher = this.animator;
			billingLauncher.finishing = true;
			((LottieAnimationView) billingLauncher.animationView).setRepeatCount(0);
			return;
		}
		this.animator.reset();
		((PaywallCallbacks) this.callbacks).onPurchaseFinished(false, false);
	}

	public void onReady2() {
		closeScreen();
	}

	/**
	 * An activity that implements OnShowListener is told on attach, with no dialog passed.
	 */
	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		FragmentActivity activity = getActivity();
		if (activity instanceof DialogInterface.OnShowListener) {
			((DialogInterface.OnShowListener) activity).onShow(null);
		}
	}

	/**
	 * Callbacks hear of the subscription before the dialog is dismissed.
	 */
	@Override
	public final void onComplete() {
		((PaywallCallbacks) this.callbacks).onSubscribed();
		Analytics.logEvent("Sub_User_Status_Changed");
		if (getDialog() != null) {
			getDialog().dismiss();
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle bundle) {
		Dialog dialog = new Dialog(requireActivity(), 2131886562);
		// Window features must be requested before any content is set; requireNonNull throws if
		// the dialog has no window.
		Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override
	public final void onDestroy() {
		Logger2.log("A", "onDestroy");
		if (this.getContext() != null) {
			UpsellManager.getInstance().getClass();
			UpsellManager.saveLastViewTime(this.getContext());
			UpsellManager.getInstance().getClass();
			UpsellManager.saveSubscriptionState(this.getContext());
			// The free-trial path runs only for a PaywallFragment opened from a remote upsell; a
			// PaywallAltFragment with fromRemoteUpsell true still takes the advertisement path.
			if (!this.fromRemoteUpsell || !(this instanceof PaywallFragment)) {
				UpsellManager.getInstance().showAdvertisementIfEnabled();
			} else {
				// Unboxes the two view model values, so both must have been set by then.
				UpsellManager.getInstance().showFreeTrialIfAllowedAfterRemoteUpsellTrigger(getActivity(), (Integer) this.viewModel.getSessionCount().getValue(), (Integer) this.viewModel.getViewCount().getValue());
			}
		}
		// Listener removal and timer cancel run even without a context.
		SubscriptionManager.getInstance().removeListener(this);
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		// Assumes setupVideo stored a video view.
		this.videoView.stopPlayback();
		this.videoView.suspend();
		super.onDestroy();
	}

	@Override
	public final void onDismiss(DialogInterface dialogInterface) {
		super.onDismiss(dialogInterface);
		FragmentActivity activity = getActivity();
		if (activity instanceof DialogInterface.OnDismissListener) {
			((DialogInterface.OnDismissListener) activity).onDismiss(dialogInterface);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Touches the video only when it is playing and not held paused.
		if (!this.videoPaused && this.videoView.isPlaying()) {
			this.videoView.pause();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (!this.videoPaused && !this.videoView.isPlaying()) {
			this.videoView.start();
		}
		Logger2.log("A", "onResume called");
		if (getView() != null) {
			// Each resume registers one more global layout listener on the view tree.
			getView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 9));
		}
	}

	@Override
	public final void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if (dialog != null && dialog.getWindow() != null) {
			// -1 is MATCH_PARENT in both directions, and colour 0 is fully transparent, so the
			// dialog fills the screen with no backdrop of its own.
			dialog.getWindow().setLayout(-1, -1);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		}
	}

	/** The close button was tapped (shared click handler, action 14). */
	public final void closeScreen() {
		if (this.fromOnboarding) {
			Analytics.logEvent("Welcome_Privacy_Subscribe_Close");
		} else {
			Analytics.logEvent("Sub_PurchaseScreen_Close");
		}
		if (this.getContext() != null) {
			UpsellManager.getInstance().getClass();
			UpsellManager.saveLastViewTime(this.getContext());
		}
		((HomeUpdateCallback) AppComponents.ConsentHolder.homeCallback).onOnboardingReady();
		SubscriptionManager.getInstance().removeListener(this);
		SubscriptionManager.getInstance().retryConnection();
		if (getDialog() != null) {
			getDialog().dismiss();
		}
	}

	/**
	 * Receives the two values stored in the view model by loadArguments.
	 */
	public abstract void updateLayoutSize(int sessionCount, int viewCount);

	/**
	 * The pager got a new height: the pages are built again for it.
	 */
	public final void updateLayout() {
		this.viewPagerHeight = this.height;
		setupAdapter();
	}

	public final void setupAdapter() {
		try {
			// Clearing the adapter first makes the pager drop its current pages before a fresh
			// PageAdapter builds them again; any exception is printed and swallowed.
			this.viewPager.setAdapter(null);
			getChildFragmentManager();
			PageAdapter pageAdapter = new PageAdapter(this, 2);
			this.viewPager.setAdapter(pageAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until loadArguments has set the view model; afterwards the subclass resizes,
	 * attached callbacks hear of it, and the pages are rebuilt.
	 */
	public final void resizeLayout() {
		Logger2.log("A", "resizeLayout");
		SubscriptionViewModel subscriptionViewModel = this.viewModel;
		if (subscriptionViewModel == null) {
			return;
		}
		updateLayoutSize((Integer) subscriptionViewModel.getSessionCount().getValue(), (Integer) this.viewModel.getViewCount().getValue());
		if (getActivity() != null) {
			((PaywallCallbacks) this.callbacks).onResized();
		}
		setupAdapter();
	}

	/**
	 * The callbacks are stored even without an activity, but the launcher, showLayout and
	 * bindFragment only happen with one; bindFragment receives the launcher just bound to the
	 * view.
	 */
	public final void attachCallbacks(View view, PaywallCallbacks paywallCallbacks, ViewGroup viewGroup) {
		this.callbacks = paywallCallbacks;
		if (getActivity() != null) {
			BillingLauncher billingLauncher = new BillingLauncher();
			this.animator = billingLauncher;
			billingLauncher.bindView(view);
			BillingLauncher billingLauncher2 = this.animator;
			billingLauncher2.host = this;
			((PaywallCallbacks) this.callbacks).showLayout(getActivity(), viewGroup, this.fromOnboarding);
			((PaywallCallbacks) this.callbacks).bindFragment(this, view, this.animator);
		}
	}

	public final void setupViewPager(ViewPager2 viewPager2, ArrayList arrayList) {
		this.items = arrayList;
		// Read before the pager has necessarily been laid out, so it may be 0; the layout change
		// listener added below reports later sizes.
		this.viewPagerHeight = viewPager2.getHeight();
		getChildFragmentManager();
		viewPager2.setAdapter(new PageAdapter(this, 2));
		viewPager2.addOnLayoutChangeListener(new LayoutChangeListener(this, 1));
		viewPager2.registerOnPageChangeCallback(new BannerAdController(this, viewPager2));
		this.viewPager = viewPager2;
		this.rootView = viewPager2;
		// java.util.Timer runs its tasks on its own background thread, not the UI thread, and this
		// task is handed the pager.
		MultiActionTask multiActionTask = new MultiActionTask(17, this, viewPager2);
		Timer timer = new Timer();
		this.timer = timer;
		// Runs the page task every 2.5 seconds after an initial 2.5 second delay.
		timer.schedule(new ScheduledActionTask(this, multiActionTask, 2), 2500L, 2500L);
	}

	public final void setupTermsText(TextView textView) {
		if (getContext() == null) {
			return;
		}
		// Two resource strings joined by one space; the span covers the first occurrence of the
		// second string. If the first string has 12 characters and the second 7, the text is 20
		// long and the span runs from 13 to 20.
		String str = getString(2131821150) + " " + getString(2131821255);
		int indexOf = str.indexOf(getString(2131821255));
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
		// 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not added to the span.
		spannableStringBuilder.setSpan(new TermsClickableSpan(this, textView, 1), indexOf, getString(2131821255).length() + indexOf, 33);
		textView.setText(spannableStringBuilder);
		// A tap anywhere on the text view also runs click action 13.
		textView.setOnClickListener(new ClickHandler(this, 13));
	}

	public final void setupVideo(VideoView videoView) {
		// Without a context videoView stays unset.
		if (getContext() == null) {
			return;
		}
		this.videoView = videoView;
		videoView.setOnPreparedListener(new LoopingPreparedListener(1));
		this.videoView.setOnErrorListener(new VideoErrorListener(this, 2));
		Uri parse = Uri.parse("android.resource://" + getContext().getPackageName() + "/2131755009");
		// 0 is AUDIOFOCUS_NONE, so playback does not request audio focus.
		this.videoView.setAudioFocusRequest(0);
		this.videoView.setVideoURI(parse);
		this.videoView.start();
	}
}
