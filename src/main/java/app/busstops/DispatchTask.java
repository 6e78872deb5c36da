/*
 * A single Runnable that carries three untyped arguments and an opcode, so one class can serve as
 * many small posted tasks. run reads the opcode and casts the arguments to the types that branch
 * needs. Opcodes 0 to 3 update cluster state or MapViewModel LiveData for the map screens, and 14
 * preloads a blended interstitial. Opcodes 18 and 19 drive WorkManager and billing calls, and the
 * remaining branches hand the arguments to a library method. Nothing is shared between runs; each
 * instance does only the work fixed at construction.
 */
package app.busstops;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.browser.customtabs.CustomTabsSession;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.room.QueryInterceptorDatabase;
import androidx.work.WorkRequest;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkerWrapper;
import androidx.work.impl.WorkerUpdater;
import androidx.work.impl.utils.futures.SettableFuture;

import app.bundle.AppUtils;
import app.ads2.AdLog;
import app.ads2.AdSessionState;
import app.ads2.BlendedAdController;
import app.ads2.ConnectivityLiveData;
import app.ads2.ConnectivityObserver;
import app.ads2.ConnectivityState;
import app.ads2.InterstitialListener;
import billing.BillingClientWrapper;
import com.android.billingclient.api.ConsumeResponseListener;
import app.consent2.ClusterState;
import app.consent2.MapViewModel;
import app.directions.ClusterPair;
import app.directions.Place;
import app.favorites.FavoriteStops;
import app.logging.Logger2;
import request.SearchRequest;
import app.util.LibraryLambdas;

import com.applovin.impl.b1_2;
import com.applovin.impl.b8_2;
import com.applovin.impl.g5;
import com.applovin.impl.j4_2;
import com.applovin.impl.l2_2;
import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.t4_2;
import com.applovin.impl.u4_2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinPostbackListener;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.commons.core.configs.AdConfig;
import com.inmobi.media.Ba;
import com.inmobi.media.C0;
import com.inmobi.media.L7_2;
import com.inmobi.media.Ob;
import com.inmobi.media.R7_2;
import com.inmobi.media.Sb;
import com.inmobi.media.T1_2;
import com.inmobi.media.Z1_2;
import com.inmobi.media.h6_2;
import com.inmobi.media.i2_2;
import com.inmobi.media.ia;
import com.inmobi.media.jd;
import com.inmobi.media.tc;
import com.inmobi.media.w5_2;
import com.inmobi.media.wc;
import com.inmobi.media.yd;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.melvovio.isubway.onboarding.OnboardingManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchTask implements Runnable {
    public final int opcode;
    public final Object p4;
    public final Object p2;
    public final Object p3;

    /**
     * The first argument lands in p4, the second in p2 and the third in p3. run reads them back in
     * that order as obj, obj2 and obj3, so call sites must order their arguments to match the
     * casts for their opcode, or run throws ClassCastException.
     */
    public DispatchTask(Object obj, Object obj2, Object obj3, int i) {
        this.opcode = i;
        this.p4 = obj;
        this.p2 = obj2;
        this.p3 = obj3;
    }

    @Override
    public final void run() {
        Object obj = this.p4;
        Object obj2 = this.p2;
        Object obj3 = this.p3;
        switch (this.opcode) {
            case 0:
                {
                    StationInfoFragment fragment = (StationInfoFragment) obj;
                    ClusterPair pair = (ClusterPair) obj2;
                    // The pair's title is blanked before it becomes the selection. The state is
                    // pushed with setValue, which LiveData accepts only on the main thread, so
                    // this task must run there.
                    pair.title = "";
                    ClusterState state = (ClusterState) obj3;
                    state.selected = pair;
                    fragment.viewModel.getState().setValue(state);
                    return;
                }
            case 1:
                {
                    MapViewModel viewModel = (MapViewModel) obj;
                    // The flag is the negation of hasUserSeenOnboarding, so true means onboarding
                    // should be shown. postValue lets this branch run off the main thread.
                    boolean showOnboarding = !((OnboardingManager) obj2).hasUserSeenOnboarding((Context) obj3);
                    Logger2.log("k", "checkOnboardingStatus [" + showOnboarding + "]");
                    viewModel.getOnboardingRequested().postValue(showOnboarding);
                    return;
                }
            case 2:
                {
                    MapViewModel viewModel = (MapViewModel) obj;
                    Context context = (Context) obj3;
                    Place place = com.bumptech.glide.d.J((Location) obj2, context);
                    // The LiveData is created on first use so postValue always has a target; later
                    // runs reuse the same instance.
                    if (viewModel.placeLiveData == null) {
                        viewModel.placeLiveData = new MutableLiveData<>();
                    }
                    viewModel.placeLiveData.postValue(place);
                    return;
                }
            case 3:
                {
                    Context context = (Context) obj2;
                    MapViewModel viewModel = (MapViewModel) obj;
                    String stopId = (String) obj3;
                    // A null id skips the whole branch, so the stops LiveData is not refreshed
                    // either.
                    if (stopId != null) {
                        FavoriteStops.getInstance();
                        Logger2.log("f", "remove = ".concat(stopId));
                        // Load, remove and save form one read-modify-write of the stored JSON
                        // array. If any step throws JSONException, the trace is printed and the
                        // code below still runs.
                        try {
                            JSONArray array = FavoriteStops.load(context);
                            FavoriteStops.remove(array, stopId);
                            FavoriteStops.save(context, array);
                            Logger2.log("f", "saved = " + FavoriteStops.load(context));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The list is re-read from storage after the edit, so observers see
                        // whatever was actually saved, even after a failed removal.
                        MutableLiveData data = viewModel.getStops(context);
                        FavoriteStops.getInstance();
                        data.postValue(FavoriteStops.getAll(context));
                    }
                    return;
                }
            case 4:
                // Branches 4 to 13 and 20 onward cast the three arguments to the library types
                // named in each call and pass them through in order; this class adds no logic of
                // its own there.
                C0.a((C0) obj, (B6.a_2) obj2, (B6.k_2) obj3);
                return;
            case 5:
                L7_2.a((L7_2) obj, (R7_2) obj2, (ViewGroup) obj3);
                return;
            case 6:
                Ob.c((String) obj, (Map) obj2, (Sb) obj3);
                return;
            case 7:
                Z1_2.a((T1_2) obj, (Z1_2) obj2, (Handler) obj3);
                return;
            case 8:
                i2_2.a((i2_2) obj, (ViewGroup) obj2, (yd) obj3);
                return;
            case 9:
                ia.a((ia) obj, (h6_2) obj2, (JSONObject) obj3);
                return;
            case 10:
                jd.a((AdConfig.WebAssetCacheConfig) obj, (jd) obj2, (Context) obj3);
                return;
            case 11:
                tc.a((C0) obj, (tc) obj2, (InMobiAdRequestStatus) obj3);
                return;
            case 12:
                w5_2.a((w5_2) obj, (Ba) obj2, (Context) obj3);
                return;
            case 13:
                wc.b((InMobiUnifiedIdInterface) obj, (JSONObject) obj2, (Error) obj3);
                return;
            case 14:
                {
                    BlendedAdController controller = (BlendedAdController) obj;
                    // The analytics event is logged before the in-progress check, so it is
                    // recorded even when the preload is skipped.
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "refresh");
                    bundle.putString("type", "blended");
                    AppUtils.logAnalyticsEvent(bundle, "Ads_Interstitial_Preload");
                    // When an ad is already in progress, no connectivity setup or preload happens;
                    // the logs label this case as a subscriber.
                    if (!AdSessionState.getInstance().adInProgress) {
                        ConnectivityLiveData connectivity = controller.connectivity;
                        FragmentActivity activity = (FragmentActivity) obj2;
                        // The ConnectivityLiveData is created once per controller and reused on
                        // later refreshes.
                        if (connectivity == null) {
                            AdLog.debug("h", "preLoadCampaign create ConnectivityLiveData");
                            controller.connectivity = new ConnectivityLiveData(activity);
                        }
                        boolean hasObservers = controller.connectivity.hasObservers();
                        InterstitialListener listener = (InterstitialListener) obj3;
                        // Checking hasObservers keeps repeated refreshes from stacking several
                        // ConnectivityObserver instances on the same LiveData.
                        if (!hasObservers) {
                            AdLog.debug("h", "preLoadCampaign set ConnectivityLiveData observer");
                            controller.connectivity.observe(activity,
                                    new ConnectivityObserver(controller, activity, listener, bundle));
                        }
                        // Only an explicit DISCONNECTED value blocks the preload. A LiveData with
                        // no value yet returns null, which differs from DISCONNECTED, so
                        // preloading proceeds.
                        if (controller.connectivity.getValue() != ConnectivityState.DISCONNECTED) {
                            controller.preloadAction(activity, listener, bundle, false);
                        } else {
                            AdLog.debug("h", "preLoadCampaign disconnected network skip");
                        }
                    } else {
                        AdLog.info("h", "preLoadCampaign - skip, subscriber");
                        AdLog.debug("h", "preLoadCampaign, user is subscriber, abort");
                    }
                    return;
                }
            case 15:
                // Branches 15 to 17 invoke the named library methods through LibraryLambdas.
                // Branches 15 and 16 pass null in the slot before the three arguments, while 17
                // passes the arguments alone.
                LibraryLambdas.run(QueryInterceptorDatabase.class, "query$lambda$7", null, obj, obj2, obj3);
                return;
            case 16:
                LibraryLambdas.run(QueryInterceptorDatabase.class, "execSQL$lambda$12", null, obj, obj2, obj3);
                return;
            case 17:
                LibraryLambdas.run(Processor.class, "lambda$startWork$1", obj, obj2, obj3);
                return;
            case 18:
                {
                    SettableFuture future = (SettableFuture) obj;
                    // A cancelled future is left untouched; otherwise it is chained to the future
                    // returned by updateWorkImpl for this WorkManagerImpl and request.
                    if (!future.isCancelled()) {
                        future.setFuture(WorkerUpdater.updateWorkImpl((WorkManagerImpl) obj2, (WorkRequest) obj3));
                    }
                }
                return;
            case 19:
                {
                    BillingClientWrapper wrapper = (BillingClientWrapper) obj;
                    String term = (String) obj2;
                    // A SearchRequest built with 10 carries the string as term. Its consumeParams
                    // go to consumeAsync, whose result goes to the listener passed as the third
                    // argument.
                    SearchRequest request = new SearchRequest(10);
                    request.term = term;
                    wrapper.billingClient.consumeAsync(request.consumeParams(), (ConsumeResponseListener) obj3);
                    return;
                }
            case 20:
                com.applovin.impl.adview.a_2.m((com.applovin.impl.adview.a_2) obj, (String) obj2, (String) obj3);
                return;
            case 21:
                b1_2.a((b1_2) obj, (com.applovin.impl.sdk.ad.b_2) obj2, (CustomTabsSession) obj3);
                return;
            case 22:
                b1_2.b((b1_2) obj, (List) obj2, (CustomTabsSession) obj3);
                return;
            case 23:
                b8_2.e((b8_2) obj, (com.applovin.impl.sdk.network.e) obj2, (AppLovinPostbackListener) obj3);
                return;
            case 24:
                g5.e((g5) obj, (u4_2) obj2, (t4_2.a_2) obj3);
                return;
            case 25:
                j4_2.d((j4_2) obj, (Executor) obj2, (j4_2.b_2) obj3);
                return;
            case 26:
                l2_2.B((MaxAdReviewListener) obj, (String) obj2, (MaxAd) obj3);
                return;
            case 27:
                MaxAdViewImpl.b((MaxAdViewImpl) obj, (com.applovin.impl.mediation.ads.a_2.a_3) obj2,
                        (com.applovin.impl.mediation.d.b_2) obj3);
                return;
            case 28:
                MaxFullscreenAdImpl.b_2.a((MaxFullscreenAdImpl.b_2) obj, (String) obj2, (MaxError) obj3);
                return;
            default:
                // The default branch covers opcode 29 and any value not listed above.
                com.applovin.impl.sdk.network.b_2.e((com.applovin.impl.sdk.network.b_2) obj,
                        (com.applovin.impl.sdk.network.d) obj2, (AppLovinPostbackListener) obj3);
                return;
        }
    }
}
