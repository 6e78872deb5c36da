/*
 * Bundles many unrelated deferred tasks into one Runnable. A kind number fixed at construction
 * picks a branch in run(), and two untyped slots supply the object that branch acts on and its
 * argument, which the branch casts to the types it needs. The branches cover WorkManager plumbing,
 * driving the map view and its JavaScript bridge, and loading network and smart-zoom files from
 * the installed map. They also cover acknowledging Play Billing purchases, ad SDK consent and
 * start-up, interstitial refresh wiring, subscription upsell timing, panel layout, and map update
 * backoff. The instance holds only its three final fields; any shared state lives in the
 * singletons and SharedPreferences that each branch reads or writes.
 */
package androidx.work.impl;

import app.util.AppStartupHelperKt;

import app.service.TaskCallback;
import app.util.LibraryLambdas;

import app.consent2.EventDispatchTask;
import app.consent2.MapViewModel;
import app.consent2.RouteViewModel;
import app.consent2.TaskRunnable;

import layout.MapControlsPositioner;

import app.ads2.AdConfig2;
import app.ads2.AdInitState;
import app.ads2.AdLog;
import app.ads2.AdSessionState;
import app.ads2.AdmobInitListener;
import app.ads2.BlendedAdController;
import app.ads2.InterstitialListener;
import app.ads2.InterstitialManager;
import app.ads2.RefreshManager;

import app.subscription2.UpsellManager;
import app.subscription2.SubscriptionManager;

import privacy.ConsentStore;

import app.consent.AdDisplayRunnable;

import request.SearchRequest;

import app.services.ServiceHolder;

import app.city.TransitHelper;

import app.map.MapFragment2;

import app.config.RemoteConfig;

import app.map2.EnvironmentSwitcher;

import gdpr.ConsentHelper;

import app.log.AdLogger;

import app.subscription2.Logger2;

import app.bundle.BackgroundExecutor;

import billing.BillingClientWrapper;

import app.bundle.AppUtils;
import app.bundle.ApiMetadata;
import app.bundle.BundleDownloadCallback;
import app.bundle.CentreMapTask;
import app.bundle.CityDataCallback;
import app.bundle.MapJsBridge;
import app.bundle.MapOtaManager;
import app.bundle.MapSize;
import app.bundle.MapTaskCallback;
import app.bundle.SvgLog;
import app.bundle.TimedCallback;

import androidx.work.WorkInfo;
import androidx.work.impl.background.greedy.TimeLimiter;
import androidx.work.impl.constraints.ConstraintListener;
import androidx.work.impl.constraints.trackers.ConstraintTracker;
import androidx.work.impl.utils.WorkForegroundRunnable;
import androidx.work.impl.utils.futures.SettableFuture;

import com.android.billingclient.api.Purchase;
import com.google.common.util.concurrent.ListenableFuture;
import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.applovin.mediation.adapters.AppLovinAdapterAdViewListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.inmobi.sdk.InMobiSdk;
import com.melvovio.isubway.advertising.AdManager;
import com.melvovio.isubway.advertising.BlendedAds;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTask;
import com.melvovio.isubway.app.HomeCallbacks;
import com.melvovio.isubway.app.PanelSheetCallback;
import com.melvovio.isubway.onboarding.OnboardingManager;
import com.melvovio.svg.library.MapViewBox;
import com.melvovio.svg.library.MelvovioMapView;
import com.vungle.ads.E_2;
import com.vungle.ads.VungleError;
import com.vungle.ads.j_2$a;
import com.vungle.ads.t_2;
import com.vungle.ads.t_2$b;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

/**
 * One Runnable type serves many call sites. The kind fixes which branch run() takes, and the
 * target and payload must match the types that branch casts them to; a mismatch fails with a
 * ClassCastException when run() executes, not at construction.
 */
public final class d implements Runnable {
    /**
     * Branch selector read by run(). Values 0 to 28 have their own cases, and every other value
     * falls to the default branch.
     */
    public final int a_5;
    /**
     * Object the chosen branch acts on, such as a work wrapper, map bridge, activity, context or
     * SDK object; each branch casts it again.
     */
    public final Object b_5;
    /**
     * Argument for the chosen branch, such as a future, token, HTML or JSON text, bounding box,
     * context, callback or error. Some branches accept null here and skip their work.
     */
    public final Object c_3;

    /**
     * Stores the three values without checking them; whether the kind and the object types fit
     * together is only found out when run() executes.
     */
    public d(int kind, Object target, Object payload) {
        this.a_5 = kind;
        this.b_5 = target;
        this.c_3 = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every case ends in its own return, so no branch falls through into the next one.
        switch (a_5) {
            // Expects a WorkerWrapper target and the ListenableFuture to cancel. When the worker
            // result is not cancelled nothing happens, and cancel(true) allows a running task to
            // be interrupted.
            case 0:
                // The expedited-work future is cancelled along with the worker's result.
                if (((WorkerWrapper) b_5).mWorkerResultFuture.isCancelled()) {
                    ((ListenableFuture) c_3).cancel(true);
                }
                return;
            // Expects a StartStopToken payload and does not use the target. A new launcher is
            // assembled from the WorkManager singleton's processor and task executor on every run.
            case 1:
                // The time limit ran out: the work of the token is stopped with the timeout reason.
                new WorkLauncherImpl(WorkManagerImpl.getInstance().getProcessor(), WorkManagerImpl.getInstance().getWorkTaskExecutor())
                        .stopWork((StartStopToken) c_3, WorkInfo.STOP_REASON_TIMEOUT);
                return;
            case 2:
                // Sends the tracker's state to every listener in the list, calling getState()
                // again for each one; an empty list does nothing.
                for (Object listener : (List) b_5) {
                    ((ConstraintListener) listener).onConstraintChanged(((ConstraintTracker) c_3).getState());
                }
                return;
            case 3:
                // Forwards both slots to LibraryLambdas.run together with the
                // WorkForegroundRunnable class and the lambda name.
                LibraryLambdas.run(WorkForegroundRunnable.class, "lambda$run$0", b_5, c_3);
                return;
            // Loads the payload HTML string into the map view reached through the TimedCallback's
            // source, whose value is a WeakReference to that view, as text/html with an empty
            // history URL.
            case 4:
                ((MelvovioMapView) ((WeakReference) ((TaskCallback) ((TimedCallback) b_5).source).value).get()).loadDataWithBaseURL("https://www.transitmaps.example", (String) c_3, "text/html", "charset=UTF-8", "");
                return;
            case 5:
                // Turns the JavaScript API function names reported by the map into three
                // capability flags. Each flag starts false, and only a matching name sets it.
                boolean showBackground = false;
                boolean darkMode = false;
                boolean panTo = false;
                String[] functions = (String[]) c_3;
                // A null array still installs metadata, with every flag false.
                if (functions != null) {
                    for (String str : functions) {
                        // This is the Java string-switch pattern: the hash picks a candidate case
                        // and equals() confirms it. Unknown names and hash collisions change
                        // nothing, and a repeated name just sets the same flag again.
                        switch (str.hashCode()) {
                            case -563864421:
                                if (str.equals("setDarkmode")) {
                                    darkMode = true;
                                    break;
                                } else {
                                    break;
                                }
                            case 106432504:
                                if (str.equals("panTo")) {
                                    panTo = true;
                                    break;
                                } else {
                                    break;
                                }
                            case 261895179:
                                if (str.equals("showBackground")) {
                                    showBackground = true;
                                    break;
                                } else {
                                    break;
                                }
                        }
                    }
                }
                // The constructor order is (showBackground, darkMode, panTo). For example
                // ["panTo", "setDarkmode"] gives (false, true, true).
                ApiMetadata apiMetadata = new ApiMetadata(showBackground, darkMode, panTo);
                MapJsBridge mapJsBridge = (MapJsBridge) b_5;
                MelvovioMapView melvovioMapView = mapJsBridge.mapView;
                melvovioMapView.metadata = apiMetadata;
                melvovioMapView.enableMetadataFunctionality();
                // Called once the new metadata has been placed on the map view.
                mapJsBridge.checkMapInitialised();
                return;
            case 6:
                // The payload box is read as [x1, y1, x2, y2]. It needs at least three entries for
                // the check below and four when centring goes ahead.
                int[] boundingBox = (int[]) c_3;
                int x1 = boundingBox[0];
                // A zero in x1 or x2 skips centring, but checkMapInitialised still runs on that
                // path, so the bridge's initialisation check happens whatever the box holds.
                if (x1 != 0 && boundingBox[2] != 0) {
                    int x2 = boundingBox[2];
                    MapJsBridge mapJsBridge2 = (MapJsBridge) b_5;
                    MelvovioMapView mapView = mapJsBridge2.mapView;
                    boolean commonJsMode = mapView.commonJsPanTo;
                    if (!commonJsMode) {
                        int y1 = boundingBox[1];
                        int y2 = boundingBox[3];
                        if (commonJsMode) {
                            SvgLog.error("com.melvovio.svg.library.MelvovioMapView",
                                    "centreMapThenScaleToBox called in commonJS mode!");
                        } else {
                            MapSize mapSize = mapView.mapBox;
                            // The centre is half the map box size, truncated toward zero: a width
                            // of 1081.0 gives 540.5, which is stored as 540.
                            int centreX = (int) (mapSize.width / 2.0F);
                            int centreY = (int) (mapSize.height / 2.0F);
                            // CentreMapTask takes the y pair before the x pair, so box [10, 20,
                            // 110, 220] becomes (20, 220, 10, 110, centreX, centreY). post()
                            // queues the task on the view's UI thread instead of running it here.
                            mapView.post(new CentreMapTask(mapView, y1, y2, x1, x2, centreX, centreY));
                        }
                    }
                    mapJsBridge2.checkMapInitialised();
                    return;
                }
                ((MapJsBridge) b_5).checkMapInitialised();
                return;
            case 7:
                // Needs a MapViewBox payload. With no action listener set, neither the route-shown
                // callback nor the scaling runs. The listener is cast to MapFragment2, so any
                // other listener type throws here.
                MelvovioMapView melvovioMapView2 = ((MapJsBridge) b_5).mapView;
                if (melvovioMapView2.getActionListener() != null) {
                    ((MapFragment2) melvovioMapView2.getActionListener()).onRouteShown();
                    // Scaling to the route box comes after the route-shown notification.
                    melvovioMapView2.scaleToBoundingBoxJs((MapViewBox) c_3);
                    return;
                }
                return;
            case 8:
                // Kinds 8 and 9 both start the map's JavaScript with a settings string. Kind 8
                // serialises a JSONObject payload first, and kind 9 takes the text as it is.
                float markerSize = MelvovioMapView.defaultMarkerSize;
                ((MelvovioMapView) b_5).initJavascriptWithSettings(((JSONObject) c_3).toString());
                return;
            case 9:
                float markerSize2 = MelvovioMapView.defaultMarkerSize;
                ((MelvovioMapView) b_5).initJavascriptWithSettings((String) c_3);
                return;
            // Reads the installed map's network data and hands it to the route view model on the
            // background executor. With a null context nothing happens, and no completion callback
            // fires.
            case 10:
                try {
                    SvgLog.debug("n3.b", "LoadNetworkFromFile");
                    Context context = (Context) b_5;
                    if (context != null) {
                        try {
                            long startTime = System.currentTimeMillis();
                            MapOtaManager mapOtaManager = MapOtaManager.getInstance();
                            // Calling getClass() on the fetched singleton throws if it is null,
                            // before the static call is made.
                            mapOtaManager.getClass();
                            // When no map is installed yet, the bundled map is copied from assets
                            // first, so that readNetwork has files to read.
                            if (!MapOtaManager.isAMapInstalled(context)) {
                                MapOtaManager mapOtaManager2 = MapOtaManager.getInstance();
                                mapOtaManager2.getClass();
                                MapOtaManager.copyFromAssetsToFolder(context);
                            }
                            MapOtaManager mapOtaManager3 = MapOtaManager.getInstance();
                            mapOtaManager3.getClass();
                            String networkData = MapOtaManager.readNetwork(context);
                            // The logged time covers the install (when one was needed) as well as
                            // the read.
                            long endTime = System.currentTimeMillis();
                            SvgLog.debug("n3.b", "Start: " + startTime);
                            SvgLog.debug("n3.b", "End: " + endTime);
                            SvgLog.debug("n3.b", "Time: " + (endTime - startTime));
                            EventDispatchTask eventDispatchTask = (EventDispatchTask) c_3;
                            RouteViewModel routeViewModel = (RouteViewModel) eventDispatchTask.viewModel;
                            routeViewModel.getClass();
                            Logger2.log("f", "loadNetwork onNetworkDataLoaded");
                            // The executor is started before any task is queued on it.
                            BackgroundExecutor.ensureStarted();
                            // TaskRunnable mode 0 receives the view model, the network text, and
                            // the context and completion Runnable carried by the EventDispatchTask
                            // payload.
                            BackgroundExecutor.execute(new TaskRunnable(routeViewModel, networkData, (Context) eventDispatchTask.context, (Runnable) eventDispatchTask.onLoaded, 0));
                            return;
                        } catch (Exception e) {
                            SvgLog.error("n3.b", "Error reading Network [" + e.getMessage() + "]");
                            e.printStackTrace();
                            return;
                        }
                    }
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
            case 11:
                ((BundleDownloadCallback) b_5).listener.onError((String) c_3);
                return;
            case 12:
                // Loads the smart-zoom JSON from the private "map" directory and passes it to the
                // MapTaskCallback payload.
                SvgLog.debug("com.fasterxml.jackson.databind.deser.std.d0", "LoadSmartZoomFile");
                Context context2 = (Context) b_5;
                if (context2 != null) {
                    try {
                        MapOtaManager mapOtaManager4 = MapOtaManager.getInstance();
                        mapOtaManager4.getClass();
                        // getDir with mode 0 returns the app-private directory and creates it if
                        // it does not exist; the file is then looked up inside it by pattern.
                        File smartZoomFile = MapOtaManager.findFileInFolder(context2.getDir("map", 0), Pattern.compile("smartzoom.json"));
                        // A missing file ends the task quietly. onLoaded is not called, so callers
                        // cannot rely on a callback arriving.
                        if (smartZoomFile == null || !smartZoomFile.exists()) {
                            return;
                        }
                        // Only readSmartzoom is timed, not the file lookup.
                        long startTime2 = System.currentTimeMillis();
                        MapOtaManager mapOtaManager5 = MapOtaManager.getInstance();
                        mapOtaManager5.getClass();
                        String smartZoomData = MapOtaManager.readSmartzoom(context2);
                        long endTime2 = System.currentTimeMillis();
                        SvgLog.debug("com.fasterxml.jackson.databind.deser.std.d0", "Start: " + startTime2);
                        SvgLog.debug("com.fasterxml.jackson.databind.deser.std.d0", "End: " + endTime2);
                        SvgLog.debug("com.fasterxml.jackson.databind.deser.std.d0", "Time: " + (endTime2 - startTime2));
                        ((MapTaskCallback) c_3).onLoaded(smartZoomData);
                        return;
                    } catch (Exception e3) {
                        SvgLog.error("com.fasterxml.jackson.databind.deser.std.d0", "Error reading Smart Zoom File [" + e3.getMessage() + "]");
                        e3.printStackTrace();
                        return;
                    }
                }
                return;
            case 13:
                ((CityDataCallback) b_5).listener.onClustersLoaded((ArrayList) c_3);
                return;
            case 14:
                // Acknowledges a Play Billing purchase. The value read from the purchase must be
                // non-null; otherwise an IllegalArgumentException escapes run(), because nothing
                // here catches it.
                BillingClientWrapper billingClientWrapper = (BillingClientWrapper) b_5;
                billingClientWrapper.getClass();
                String purchaseToken = ((Purchase) c_3).c();
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                // A SearchRequest built with 8 carries the value and produces the acknowledge
                // parameters, which go to the billing client together with its response listener.
                SearchRequest searchRequest = new SearchRequest(8);
                searchRequest.value = purchaseToken;
                billingClientWrapper.billingClient.acknowledgePurchase(searchRequest.acknowledgeParams(), new androidx.constraintlayout.core.state.a_2(8));
                return;
            case 15:
                // Kinds 15 to 21 forward the target and payload unchanged to static helpers of the
                // ad and crash-reporting SDK classes, cast to the types each helper takes.
                AppLovinFullscreenActivity.b((AppLovinFullscreenActivity) b_5, (Long) c_3);
                return;
            case 16:
                com.applovin.impl.adview.a_2.a((com.applovin.impl.adview.a_2) b_5, (MotionEvent) c_3);
                return;
            case 17:
                com.applovin.impl.adview.a_2.t((com.applovin.impl.adview.a_2) b_5, (WebView) c_3);
                return;
            case 18:
                com.applovin.impl.adview.a_2.n((com.applovin.impl.adview.a_2) b_5, (AppLovinAd) c_3);
                return;
            case 19:
                com.applovin.impl.sdk.nativeAd.b_2.e((com.applovin.impl.sdk.nativeAd.b_2) b_5, (AppLovinNativeAdImpl) c_3);
                return;
            case 20:
                AppLovinAdapterAdViewListener.a((AppLovinAdapterAdViewListener) b_5, (AppLovinAd) c_3);
                return;
            case 21:
                UserMetadata.b((UserMetadata) b_5, (List) c_3);
                return;
            case 22:
                // Ad start-up with a Context payload and an InterstitialListener target. It
                // applies the ad config, registers the listener, installs the analytics holder and
                // logger context, then works out consent and starts the SDKs.
                AdManager.applyAdConfig();
                BlendedAdController.getInstance().getClass();
                InterstitialManager.addListener((InterstitialListener) b_5);
                AppUtils.analytics = new ServiceHolder(25);
                AdLogger appLogger = AdLogger.Companion.getInstance();
                Context context3 = (Context) c_3;
                appLogger.setContext(context3);
                AdLog.logRemote("h", "Init");
                AtomicBoolean sdkInitFlag = AdInitState.initialized;
                AdLog.debug("C", "initialiseSdks");
                AdLog.logRemote("C", "initialiseSdks");
                // The consent information may be null here. Both null and status 1 take the else
                // branch below.
                ConsentInformation consentInformation = com.bumptech.glide.d.N().consentInformation;
                com.bumptech.glide.c.T();
                AdConfig2 consentLevel = ConsentHelper.getConsentLevel(context3);
                JSONObject consentObject = new JSONObject();
                // Any other status marks GDPR as applying ("gdpr" set to "1"), and only a stored
                // consent level of ALL sets the SDK consent flags and adds gdpr_consent_available.
                // In the else branch "gdpr" is "0" and AppLovin consent is still set to true.
                if (consentInformation != null && consentInformation.getConsentStatus() != 1) {
                    try {
                        consentObject.put("gdpr", "1");
                    } catch (JSONException e5) {
                        e5.printStackTrace();
                    }
                    if (consentLevel == AdConfig2.ALL) {
                        E_2.setGDPRStatus(true, "1.0.0");
                        AppLovinPrivacySettings.setHasUserConsent(true, context3);
                        try {
                            consentObject.put("gdpr_consent_available", true);
                        } catch (JSONException e6) {
                            e6.printStackTrace();
                        }
                    }
                } else {
                    AppLovinPrivacySettings.setHasUserConsent(true, context3);
                    try {
                        consentObject.put("gdpr", "0");
                    } catch (JSONException e7) {
                        // Unlike the other puts, a JSONException here is rethrown unchecked and
                        // ends run() before the SDKs are started.
                        throw new RuntimeException(e7);
                    }
                }
                JSONObject previousConsent = ConsentStore.consentObject;
                // InMobi is only updated when it is already initialised; the new object is stored
                // in ConsentStore either way.
                if (InMobiSdk.isSDKInitialized()) {
                    InMobiSdk.updateGDPRConsent(consentObject);
                }
                ConsentStore.consentObject = consentObject;
                // getAndSet lets MobileAds.initialize run at most once per process, however many
                // times this branch runs. The consent values above are still refreshed on every
                // run.
                if (!AdInitState.initialized.getAndSet(true)) {
                    MobileAds.initialize(context3, new AdmobInitListener());
                }
                // A view model that was waiting for readiness before this point is told once, and
                // the slot is then cleared so it is not told again.
                AdManager.initialized = true;
                MapViewModel pendingViewModel = AdManager.pendingViewModel;
                if (pendingViewModel != null) {
                    pendingViewModel.getReady().setValue(Boolean.TRUE);
                }
                AdManager.pendingViewModel = null;
                return;
            case 23:
                // Wires the blended refresh manager to the HomeActivity target and the
                // HomeCallbacks payload. With no refresh manager the whole branch is skipped,
                // unpausing included.
                BlendedAds blendedAds = BlendedAds.getInstance();
                blendedAds.getClass();
                Logger2.log("c", "initialiseBlendedRefreshManager");
                RefreshManager refreshManager = blendedAds.frequencyState;
                if (refreshManager != null) {
                    HomeActivity homeActivity = (HomeActivity) b_5;
                    // The remote backoff in seconds is copied into private preferences under
                    // InterstitialBackoff before the manager is wired.
                    long backoffSeconds = RemoteConfig.getInstance().getLong("ad_interstitial_backoff_seconds");
                    AdLog.logRemote("j", "setBackoffSeconds [" + backoffSeconds + "]");
                    homeActivity.getSharedPreferences("AdvertisingPreferencesBlended", Context.MODE_PRIVATE).edit()
                            .putLong("InterstitialBackoff", backoffSeconds).apply();
                    refreshManager.listener = (HomeCallbacks) c_3;
                    refreshManager.activityRef = new WeakReference<>(homeActivity);
                    Logger2.log("c", "initialiseBlendedRefreshManager [" + AppStartupHelperKt.getAppSessionCount(homeActivity) + "]");
                    // Caching and refresh checks are attempted only from the second app session
                    // onward.
                    if (AppStartupHelperKt.getAppSessionCount(homeActivity) > 1L) {
                        AdLog.debug("j", "onResume");
                        // activityRef was assigned just above, so this test turns on whether an ad
                        // is in progress. If one is, the refresh state is checked without looking
                        // at consent or caching.
                        if (!AdSessionState.getInstance().adInProgress && refreshManager.activityRef != null) {
                            ConsentInformation consentInformation2 = com.bumptech.glide.d.N().consentInformation;
                            // Without consent information, or without permission to request ads,
                            // only a warning is logged: there is no preload and no refresh check.
                            if (consentInformation2 == null || !consentInformation2.canRequestAds()) {
                                AdLog.warn("j", "onResume cannot yet request");
                            } else {
                                AdLog.debug("j", "onResume can request");
                                // Preloading can be switched off through remote config; the
                                // refresh check runs either way.
                                if (!RemoteConfig.getInstance().getBoolean("ad_interstitial_caching_disabled")) {
                                    BlendedAdController.getInstance().preLoadCampaign((FragmentActivity) refreshManager.activityRef.get(), refreshManager);
                                } else {
                                    AdLog.debug("j", "onResume ad caching disabled");
                                }
                                refreshManager.checkRefreshState();
                            }
                        } else {
                            refreshManager.checkRefreshState();
                        }
                    }
                    // Paused ads are resumed whatever the session count.
                    if (BlendedAds.getInstance().paused) {
                        BlendedAds.getInstance().getClass();
                        BlendedAds.unpauseAds(homeActivity);
                        return;
                    }
                    return;
                }
                return;
            case 24:
                // Makes the upsell decision for the HomeActivity target, only when the
                // subscription manager's connection state is 3. The Handler payload is used only
                // on the upsell-enabled path.
                int requestCode = HomeActivity.REQUEST_CODE_NONE;
                HomeActivity homeActivity2 = (HomeActivity) b_5;
                if (SubscriptionManager.getInstance().connectionState == 3) {
                    if (SubscriptionManager.isSubscriptionUpsellEnabled()) {
                        UpsellManager.getInstance().getClass();
                        int upsellType = UpsellManager.shouldShowUpsell(homeActivity2);
                        Handler handler = (Handler) c_3;
                        // Types 1 and 2 differ only in the HomeActivityTask posted after 500 ms
                        // (27 or 28), and both reset newFlowSessionCount to 0. Any other type does
                        // nothing.
                        if (upsellType == 1) {
                            BlendedAds.triggerBlendedInterstitial(homeActivity2, 3, null);
                            Logger2.log("HomeActivity", "Should show subscription upsell");
                            BlendedAds.triggerBlendedInterstitial(homeActivity2, 3, null);
                            handler.postDelayed(new HomeActivityTask(homeActivity2, 27), 500L);
                            SharedPreferences sharedPreferences = homeActivity2.getSharedPreferences("SubsFlowPreferences", 0);
                            sharedPreferences.getLong("newFlowSessionCount", 0L);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putLong("newFlowSessionCount", 0L);
                            editor.apply();
                            return;
                        }
                        if (upsellType == 2) {
                            BlendedAds.triggerBlendedInterstitial(homeActivity2, 3, null);
                            Logger2.log("HomeActivity", "Should show free trial upsell");
                            BlendedAds.triggerBlendedInterstitial(homeActivity2, 3, null);
                            handler.postDelayed(new HomeActivityTask(homeActivity2, 28), 500L);
                            SharedPreferences sharedPreferences2 = homeActivity2.getSharedPreferences("SubsFlowPreferences", 0);
                            sharedPreferences2.getLong("newFlowSessionCount", 0L);
                            SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                            editor2.putLong("newFlowSessionCount", 0L);
                            editor2.apply();
                            return;
                        }
                        return;
                    }
                    // With upsell disabled, the free-trial route needs shouldShowFreeTrialUpsell
                    // to hold and no purchases to exist.
                    UpsellManager.getInstance().getClass();
                    if (UpsellManager.shouldShowFreeTrialUpsell(homeActivity2) && !SubscriptionManager.getInstance().hasPurchases()) {
                        BlendedAds.triggerBlendedInterstitial(homeActivity2, 3, null);
                        OnboardingManager onboardingManager = OnboardingManager.getInstance();
                        MapViewModel mapViewModel = homeActivity2.homeViewModel;
                        onboardingManager.getClass();
                        BlendedAds.triggerBlendedInterstitial(homeActivity2, 3, null);
                        // A fresh main-looper Handler is used on this path instead of the payload.
                        Handler handler2 = new Handler(Looper.getMainLooper());
                        if (SubscriptionManager.getInstance().hasPurchases() || !SubscriptionManager.isSubscriptionUpsellEnabled()) {
                            // When onboarding is already held open or purchases exist, the
                            // free-trial check must pass a second time before anything is shown.
                            if (onboardingManager.keepOnboardingOpen || SubscriptionManager.getInstance().hasPurchases()) {
                                UpsellManager.getInstance().getClass();
                                if (!UpsellManager.shouldShowFreeTrialUpsell(homeActivity2)) {
                                    return;
                                }
                            }
                            Logger2.log("OnboardingManager", "showSubscriptionUpsellFromRemoteTrigger from remote");
                            // Keeps onboarding open, then posts AdDisplayRunnable mode 2 after 100
                            // ms; a later run with the flag set goes through the re-check above.
                            onboardingManager.keepOnboardingOpen = true;
                            new Handler(Looper.getMainLooper()).postDelayed(new AdDisplayRunnable(homeActivity2, mapViewModel, 2), 100L);
                            return;
                        }
                        UpsellManager.getInstance().getClass();
                        // Type 1 posts AdDisplayRunnable mode 0 and type 2 posts mode 1, each
                        // after 500 ms and with the session counter reset to 0. Other types do
                        // nothing.
                        int onboardingUpsellType = UpsellManager.shouldShowUpsell(homeActivity2);
                        if (onboardingUpsellType == 1) {
                            Logger2.log("OnboardingManager", "Should show subscription upsell");
                            handler2.postDelayed(new AdDisplayRunnable(homeActivity2, mapViewModel, 0), 500L);
                            SharedPreferences sharedPreferences3 = homeActivity2.getSharedPreferences("SubsFlowPreferences", 0);
                            sharedPreferences3.getLong("newFlowSessionCount", 0L);
                            SharedPreferences.Editor editor3 = sharedPreferences3.edit();
                            editor3.putLong("newFlowSessionCount", 0L);
                            editor3.apply();
                            return;
                        }
                        if (onboardingUpsellType == 2) {
                            Logger2.log("OnboardingManager", "Should show free trial upsell");
                            handler2.postDelayed(new AdDisplayRunnable(homeActivity2, mapViewModel, 1), 500L);
                            SharedPreferences sharedPreferences4 = homeActivity2.getSharedPreferences("SubsFlowPreferences", 0);
                            sharedPreferences4.getLong("newFlowSessionCount", 0L);
                            SharedPreferences.Editor editor4 = sharedPreferences4.edit();
                            editor4.putLong("newFlowSessionCount", 0L);
                            editor4.apply();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 25:
                // The PanelSheetCallback's target is the HomeActivity. The payload View's top, in
                // pixels relative to its parent, becomes the panel top in the view model.
                HomeActivity homeActivity3 = (HomeActivity) ((PanelSheetCallback) b_5).target;
                homeActivity3.homeViewModel.getPanelTop().setValue(((View) c_3).getTop());
                // The search margin and the map control margins are recomputed after the new panel
                // top is stored.
                homeActivity3.setSearchMargin();
                MapControlsPositioner.applyMargins(homeActivity3.getResources(), homeActivity3.homeViewModel, homeActivity3.bottomSheetLayout, true);
                return;
            case 26:
                // Requests a map update for the active city when the last update is older than the
                // remote backoff. A null view model skips everything.
                HomeActivity homeActivity4 = (HomeActivity) b_5;
                MapViewModel mapViewModel2 = (MapViewModel) c_3;
                if (mapViewModel2 != null) {
                    Logger2.log("x0", "checkForUpdates remotely");
                    EnvironmentSwitcher environmentSwitcher = new EnvironmentSwitcher(homeActivity4);
                    TransitHelper.getInstance().getClass();
                    String activeCity = TransitHelper.getActiveCity(homeActivity4);
                    String updateTag = (String) environmentSwitcher.getTag();
                    if (activeCity != null) {
                        // UPDATE_TIME defaults to 0, so when none is stored the elapsed time is
                        // very large and an update is requested; this branch does not write the
                        // value.
                        long lastUpdateTime = homeActivity4.getSharedPreferences("UPDATE_PREFS", Context.MODE_PRIVATE).getLong("UPDATE_TIME", 0L);
                        long now = System.currentTimeMillis();
                        // The backoff is in seconds. With 3600 and a last update 3,600,001 ms ago
                        // the check passes; at exactly 3,600,000 ms it does not.
                        if (now - lastUpdateTime > RemoteConfig.getInstance().getLong("ota_update_backoff_seconds") * 1000) {
                            Logger2.log(updateTag, "map update not done recently, requesting");
                            environmentSwitcher.checkForUpdate(homeActivity4, mapViewModel2);
                            return;
                        }
                    }
                    // Reached when there is no active city as well as when the last update is
                    // recent; both cases log the same skip message.
                    Logger2.log(updateTag, "map update requested recently, skipping");
                    return;
                }
                return;
            case 27:
                // Kinds 27 and 28 forward a VungleError payload to static helpers for their Vungle
                // targets.
                com.vungle.ads.g.a((com.vungle.ads.g) b_5, (VungleError) c_3);
                return;
            case 28:
                j_2$a.b((com.vungle.ads.j_2) b_5, (VungleError) c_3);
                return;
            // Every kind not matched above, negative values included, lands here and expects a t_2
            // target and a VungleError payload.
            default:
                t_2$b.c((t_2) b_5, (VungleError) c_3);
                return;
        }
    }
}
