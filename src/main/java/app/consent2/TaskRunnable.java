/*
 * Packs many unrelated deferred jobs into one Runnable. A constructor fixes an integer kind and up
 * to four untyped argument slots, and run() switches on that kind, casts each slot to the type its
 * case expects and does the work. Some cases do their own work: loading a parsed transit network
 * and queueing its file loads, updating a five-entry recents list, scheduling a transport event,
 * showing an interstitial, querying billing products, or composing a support email. The rest
 * forward the slots to a library static method. Cases share nothing beyond the slots, so the slot
 * order a constructor uses must match the casts in the case it selects.
 */
package app.consent2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.work.Configuration;
import androidx.work.impl.Scheduler;
import androidx.work.impl.Schedulers;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;

import app.action.TransitNetwork;
import app.ads2.AdLog;
import app.ads2.AdSessionState;
import app.ads2.BlendedAdController;
import app.ads2.ConnectivityState;
import app.ads2.InterstitialListener;
import app.ads2.InterstitialManager;
import app.ads2.InterstitialManager2;
import app.backend.TransportBackend;
import app.billing.BillingProduct;
import billing.BillingProductListener;
import app.billing.BillingQueryParams;
import app.bundle.AppUtils;
import app.bundle.BackgroundExecutor;
import app.bundle.FileLoadTask;
import app.bundle.MapOtaManager;
import app.bundle.SvgLog;
import app.callback.TaskCallback;
import app.cities.CityListKt;
import app.city.TransitHelper;
import app.config.RemoteConfig;
import app.connection.ValueList;
import app.delegate.AdsDelegate;
import app.executors.AppExecutors;
import app.files.FileCallback;
import app.support.AdInspectorCallback;
import app.subscription2.Logger2;
import app.map.marker.MarkerFactory;
import billing.BillingClientWrapper;
import app.scheduler.SchedulerHolder;
import app.service.DataHolder;
import app.services.ServiceHolder;
import app.sku.SkuBuilder;
import app.store.EventStore;
import app.subscription2.SubscriptionManager;
import app.tasks.TaskExecutor;
import app.transport.EventPayload;
import app.transport.TransportContext;
import app.transportfactory.TransportFactory;
import app.util.DisplayUtils;

import com.android.billingclient.api.Purchase;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinFullscreenAdViewObserver;
import com.applovin.impl.b1_2;
import com.applovin.impl.h2_2;
import com.applovin.impl.l2_2;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.sdk.utils.ImageViewUtils;
import com.applovin.impl.y1_2;
import com.applovin.impl.z1_2;
import com.applovin.sdk.AppLovinAd;
import com.google.android.gms.internal.play_billing.zzco;
import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.inmobi.commons.core.configs.AdConfig;
import com.inmobi.media.A7_2;
import com.inmobi.media.L4_2;
import com.inmobi.media.Oc;
import com.inmobi.media.Pc;
import com.inmobi.media.f6_2;
import com.inmobi.media.m6_2;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.HomeActivity;
import com.vungle.ads.internal.load.c$b;
import com.vungle.ads.internal.load.f$a;
import com.vungle.ads.internal.q_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TaskRunnable implements Runnable {

   /**
    * Selects the branch in run(). Values 0 to 25 each have a case; any other value, negatives
    * included, runs the default support-email branch.
    */
   public final int taskKind;
   /**
    * These four slots hold different things for each taskKind. run() casts them without checking,
    * so a slot of the wrong type fails with ClassCastException only when the task runs, not when
    * it is built.
    */
   public final Object firstArg;
   public final Object secondArg;
   public final Object thirdArg;
   public final Object fourthArg;

   /**
    * Generic constructor for kinds without a typed one. The third slot's String comes second in
    * the parameter list, so callers must pass arguments in this order, not in slot order.
    */
   public TaskRunnable(int taskKind, String thirdArg, Object firstArg, Object secondArg, Object fourthArg) {
      this.taskKind = taskKind;
      this.firstArg = firstArg;
      this.secondArg = secondArg;
      this.thirdArg = thirdArg;
      this.fourthArg = fourthArg;
   }

   /**
    * Second generic constructor that differs from the first only in parameter order, with the kind
    * last. Both leave it to the caller to match slots to the case that reads them.
    */
   public TaskRunnable(Object firstArg, Object thirdArg, Object secondArg, Object fourthArg, int taskKind) {
      this.taskKind = taskKind;
      this.firstArg = firstArg;
      this.thirdArg = thirdArg;
      this.secondArg = secondArg;
      this.fourthArg = fourthArg;
   }

   /**
    * Fixes kind 11. Case 11 reads the handler, controller, activity and tag back from the first,
    * second, fourth and third slots, which is exactly where they are stored here.
    */
   public TaskRunnable(b1_2 handler, com.applovin.impl.adview.a_2 adViewController, Activity activity, String tag) {
      this.taskKind = 11;
      this.firstArg = handler;
      this.secondArg = adViewController;
      this.fourthArg = activity;
      this.thirdArg = tag;
   }

   /**
    * Fixes kind 6. The listener goes in the first slot and the context in the second, matching the
    * order case 6 passes them to the SDK initializer.
    */
   public TaskRunnable(Context context, SdkInitializationListener listener, String appId, JSONObject config) {
      this.taskKind = 6;
      this.secondArg = context;
      this.firstArg = listener;
      this.thirdArg = appId;
      this.fourthArg = config;
   }

   /**
    * Fixes kind 22. runVungleAdsLoad reads the context, info string, SDK object and delegate from
    * the same slots they are stored in here.
    */
   public TaskRunnable(Context context, String infoJson, q_2 vungle, AdsDelegate delegate) {
      this.taskKind = 22;
      this.secondArg = context;
      this.thirdArg = infoJson;
      this.firstArg = vungle;
      this.fourthArg = delegate;
   }

   /**
    * Fixes kind 1. The item id goes in the third slot and its type in the fourth; case 1 writes
    * them into the new recents entry under the keys id and type.
    */
   public TaskRunnable(MapViewModel viewModel, Context context, TransitNetwork network, String itemId, String itemType) {
      this.taskKind = 1;
      this.firstArg = viewModel;
      this.secondArg = context;
      this.thirdArg = itemId;
      this.fourthArg = itemType;
   }

   /**
    * Fixes kind 3. The string goes in the third slot, the loader in the first, the config in the
    * second and the placement in the fourth, which is the order case 3 reads them.
    */
   public TaskRunnable(String appId, A7_2 loader, JSONObject config, String placementId) {
      this.taskKind = 3;
      this.thirdArg = appId;
      this.firstArg = loader;
      this.secondArg = config;
      this.fourthArg = placementId;
   }

   /**
    * Kind 19 forwards all four slots to a static helper, with the third slot passed as the String
    * and the fourth as the JSONObject.
    */
   private final void runAdViewBind() {
      z1_2.a((z1_2) this.firstArg, (String) this.thirdArg, (y1_2) this.secondArg, (JSONObject) this.fourthArg);
   }

   /**
    * Kind 17 passes the File from the third slot along with the owner and two callback objects
    * from the other slots.
    */
   private final void runAdCacheWrite() {
      com.applovin.impl.sdk.c.b((com.applovin.impl.sdk.c) this.firstArg, (File) this.thirdArg, (com.applovin.impl.sdk.c.c_2) this.secondArg, (com.applovin.impl.sdk.c.a_2) this.fourthArg);
   }

   /**
    * Kind 16 passes both strings, from the third and second slots, and the activity from the
    * fourth to the fullscreen ad's static callback.
    */
   private final void runFullscreenAdCallback() {
      MaxFullscreenAdImpl.c((MaxFullscreenAdImpl) this.firstArg, (String) this.thirdArg, (String) this.secondArg, (Activity) this.fourthArg);
   }

   /**
    * Kind 20 hands a string, a map and a list to the metadata object's static writer; the map and
    * list are passed through as raw types.
    */
   private final void runUserMetadataWrite() {
      UserMetadata.c((UserMetadata) this.firstArg, (String) this.thirdArg, (Map) this.secondArg, (List) this.fourthArg);
   }

   private final void runVungleAdsLoad() {
      q_2.a((Context) this.secondArg, (String) this.thirdArg, (q_2) this.firstArg, (AdsDelegate) this.fourthArg);
   }

   /**
    * The getClass() call acts as a null check: a null components object fails with
    * NullPointerException before the log line or the load runs. Segments, activity and view model
    * are read from the third, second and fourth slots.
    */
   private final void runDeepLinkLoad() {
      AppComponents components = (AppComponents) this.firstArg;
      components.getClass();
      Logger2.debug("h", "deep link network load request complete");
      components.loadFromSegments((List) this.thirdArg, (HomeActivity) this.secondArg, (MapViewModel) this.fourthArg);
   }

   /**
    * Kind 23 passes the File from the first slot, not the third as in most helpers here.
    */
   private final void runVungleCacheLoad() {
      c$b.a((File) this.firstArg, (c$b) this.thirdArg, (com.vungle.ads.internal.downloader.i_2) this.secondArg, (com.vungle.ads.internal.load.c) this.fourthArg);
   }

   /**
    * Kind 25 starts the download step with a downloader, a request, a file callback and a target
    * File.
    */
   private final void runVungleDownloadLoad() {
      f$a.a((com.vungle.ads.internal.downloader.a_2) this.firstArg, (com.vungle.ads.internal.downloader.i_2) this.thirdArg, (FileCallback) this.secondArg, (File) this.fourthArg);
   }

   /**
    * Kind 24 passes three Files and a callback; two of the Files come from the first and third
    * slots.
    */
   private final void runVungleFileDone() {
      f$a.b((File) this.firstArg, (File) this.thirdArg, (FileCallback) this.secondArg, (File) this.fourthArg);
   }

   /**
    * Kind 18 loads the Uri from the fourth slot into the ImageView from the second, with the
    * string from the third.
    */
   private final void runImageViewLoad() {
      ImageViewUtils.d(
              (com.applovin.impl.sdk.j_2) this.firstArg,
              (String) this.thirdArg,
              (ImageView) this.secondArg,
              (Uri) this.fourthArg
      );
   }

   @Override
   public final void run() {
      // The slots are copied into locals once, and every case below reads these locals rather than
      // the fields.
      Object secondArg = this.secondArg;
      Object thirdArg = this.thirdArg;
      Object fourthArg = this.fourthArg;
      Object firstArg = this.firstArg;
      Context context;

      switch (this.taskKind) {
         case 0: {
            RouteViewModel networkViewModel = (RouteViewModel) firstArg;
            networkViewModel.getClass();
            String contents = (String) thirdArg;
            // Both the contents and the context must be non-null. Otherwise case 0 returns without
            // parsing, without queueing file loads and without posting the completion runnable.
            if (contents != null && (context = (Context) secondArg) != null) {
               Runnable executeRunnable = (Runnable) fourthArg;

               try {
                  // A new holder with three empty maps is built for every load, so nothing parsed
                  // for an earlier network carries into this one.
                  DataHolder dataHolder = new DataHolder();
                  dataHolder.primary = new HashMap();
                  dataHolder.secondary = new HashMap();
                  dataHolder.tertiary = new HashMap();

                  TransitNetwork network = dataHolder.parseNetwork(contents);
                  // The network is published before the file loads are queued. Observers can
                  // already see it even if a later step throws and the catch block below reverts
                  // the bundle.
                  networkViewModel.getClusterData().postValue(network);
                  // Sets a process-wide static flag from the network's is_chinese entry,
                  // defaulting to false when the key is absent. The flag keeps its value until the
                  // next network load sets it again.
                  TransitNetwork.coordsShifted = network.legData.json.optBoolean("is_chinese", false);
                  // Each of the six blocks below creates a static singleton if it is still null,
                  // then queues a FileLoadTask on the background executor. The tasks use kinds 5,
                  // 2, 4, 1, 0 and 3, in that order, and none of them is awaited before the
                  // completion runnable is posted.
                  TransitHelper.getInstance().getClass();
                  if (TransitHelper.colorManager == null) {
                     TransitHelper.colorManager = new TransitHelper(22);
                  }
                  TransitHelper.colorManager.getClass();

                  ExecutorService executor = BackgroundExecutor.executor;
                  com.bumptech.glide.d.R();
                  BackgroundExecutor.execute(new FileLoadTask(context, networkViewModel, 5));
                  TransitHelper.getInstance().getClass();
                  if (ServiceHolder.serviceHolder == null) {
                     ServiceHolder.serviceHolder = new ServiceHolder(21);
                  }
                  ServiceHolder.serviceHolder.getClass();
                  com.bumptech.glide.d.R();
                  BackgroundExecutor.execute(new FileLoadTask(context, networkViewModel, 2));
                  TransitHelper.getInstance().getClass();
                  if (AdInspectorCallback.inspectorCallback == null) {
                     AdInspectorCallback.inspectorCallback = new AdInspectorCallback(22);
                  }
                  AdInspectorCallback.inspectorCallback.getClass();
                  com.bumptech.glide.d.R();
                  BackgroundExecutor.execute(new FileLoadTask(context, networkViewModel, 4));
                  TransitHelper.getInstance().getClass();
                  if (AppExecutors.appExecutors == null) {
                     AppExecutors.appExecutors = new AppExecutors(20);
                  }
                  AppExecutors.appExecutors.getClass();
                  com.bumptech.glide.d.R();
                  BackgroundExecutor.execute(new FileLoadTask(context, networkViewModel, 1));
                  TransitHelper.getInstance().getClass();
                  if (TransitHelper.cityChangeEvent == null) {
                     TransitHelper.cityChangeEvent = new TransitHelper(20);
                  }
                  TransitHelper.cityChangeEvent.getClass();
                  com.bumptech.glide.d.R();
                  BackgroundExecutor.execute(new FileLoadTask(context, networkViewModel, 0));
                  TransitHelper.getInstance().getClass();
                  if (ServiceHolder.defaultServices == null) {
                     ServiceHolder.defaultServices = new ServiceHolder(22);
                  }
                  ServiceHolder.defaultServices.getClass();
                  com.bumptech.glide.d.R();
                  BackgroundExecutor.execute(new FileLoadTask(context, networkViewModel, 3));

                  Logger2.debug("f", "loadNetwork tell completion");
                  // The completion runnable is posted to the main handler, so it runs later on
                  // that handler's thread, not inline. The file loads queued above may still be
                  // running when it does.
                  networkViewModel.mainHandler.post(executeRunnable);
               } catch (Exception exception) {
                  AnalyticsManager.getInstance().logEvent("WARN_map_open_failed");
                  exception.printStackTrace();
                  Logger2.error("f", "onNetworkDataLoaded REVERT MAP");

                  TransitHelper helper = TransitHelper.getInstance();
                  TransitHelper.getInstance().getClass();
                  String activeCity = TransitHelper.getActiveCity(context);

                  TransitHelper.getInstance().getClass();
                  String bundleHash = TransitHelper.getBundleHash(context);

                  // The completion runnable is wrapped in this callback, which is then either
                  // handed to installCity or told of the failure directly.
                  MarkerFactory revertCallback = new MarkerFactory(networkViewModel, context, executeRunnable);
                  helper.getClass();
                  SvgLog.log("P5.c", "blacklist version [" + bundleHash + "]");
                  MapOtaManager.getInstance().getClass();
                  MapOtaManager.blacklistVersion(context, activeCity, bundleHash);
                  MapOtaManager.getInstance().getClass();
                  // This first lookup only decides whether to copy bundles from assets. The second
                  // lookup, made after that possible copy, picks the version that is actually
                  // installed.
                  String revertVersion = MapOtaManager.getLatestVersionInFolder(context, activeCity);
                  SvgLog.log("P5.c", "blacklist complete. revert to version [" + revertVersion + "]");
                  if (revertVersion == null) {
                     SvgLog.log("P5.c", "blacklist - no bundles, copy from assets");
                     MapOtaManager.getInstance().getClass();
                     MapOtaManager.copyBundlesFromAssets(context);
                  }
                  MapOtaManager.getInstance().getClass();
                  String installVersion = MapOtaManager.getLatestVersionInFolder(context, activeCity);
                  SvgLog.log("P5.c", "blacklist complete. revert to version [" + installVersion + "]");
                  // When a version is found, installation reports back through revertCallback.
                  // When none exists even after copying from assets, onFailed is called directly
                  // with a fixed message.
                  if (installVersion != null) {
                     SvgLog.log("P5.c", "blacklist - install reverted version [" + installVersion + "]");
                     MapOtaManager.getInstance().getClass();
                     MapOtaManager.installCity(context, activeCity, installVersion, revertCallback);
                  } else {
                     SvgLog.log("P5.c", "blacklist but no bundles available to revert to");
                     revertCallback.onFailed("no bundles available!");
                  }
               }
            }
            return;
         }
         case 1: {
            Context context2 = (Context) secondArg;
            String actionType = (String) fourthArg;
            MapViewModel viewModel = (MapViewModel) firstArg;
            viewModel.getClass();
            String destination = (String) thirdArg;
            // A null id leaves both the stored recents and the LiveData unchanged.
            if (destination != null) {
               AdInspectorCallback.getInstance().getClass();
               Logger2.debug("f", "add = " + destination);
               try {
                  JSONArray stopsArray = AdInspectorCallback.getSavedRecents(context2);
                  // removeRecentId runs on the saved array before the shift, so an entry with the
                  // same id is dealt with before the new one is placed at the front.
                  AdInspectorCallback.removeRecentId(stopsArray, destination);
                  // Shifts every entry one place to the right, copying from the end backwards. For
                  // [A, B, D, E] this gives [A, A, B, D, E], and the put at index 0 then makes it
                  // [N, A, B, D, E].
                  for (int i = stopsArray.length(); i > 0; i--) {
                     stopsArray.put(i, stopsArray.get(i - 1));
                  }
                  JSONObject stopObject = new JSONObject();
                  stopObject.put("id", destination);
                  stopObject.put("type", actionType);
                  stopsArray.put(0, stopObject);
                  // Keeps at most five entries. Starting from five saved items, the new front
                  // entry makes six, and one remove at index 5 drops the oldest.
                  if (stopsArray.length() > 5) {
                     while (stopsArray.length() > 5) {
                        Logger2.debug("f", "trim item [" + stopsArray.optString(5) + "]");
                        stopsArray.remove(5);
                     }
                  }
                  AdInspectorCallback.saveRecents(context2, stopsArray);
                  Logger2.debug("f", "saved = " + AdInspectorCallback.getSavedRecents(context2));
               } catch (JSONException e) {
                  e.printStackTrace();
               }

               // postValue is used rather than setValue, so this branch does not have to run on
               // the main thread.
               androidx.lifecycle.MutableLiveData liveData = viewModel.getStops(context2);
               AdInspectorCallback.getInstance().getClass();
               liveData.postValue(AdInspectorCallback.getStatus(context2));
            }
            return;
         }
         case 2: {
            TransportContext transportContext = (TransportContext) thirdArg;
            String backendName = transportContext.backendName;
            TaskCallback callback = (TaskCallback) secondArg;
            EventPayload payload = (EventPayload) fourthArg;
            TaskExecutor taskExecutor = (TaskExecutor) firstArg;

            taskExecutor.getClass();
            Logger logger = TaskExecutor.logger;
            try {
               // The backend is looked up by the context's backend name. An unregistered name is
               // reported to the callback as an IllegalArgumentException, and nothing is
               // scheduled.
               TransportBackend backend = taskExecutor.taskQueue.getBackend(backendName);
               if (backend == null) {
                  String error = "Transport backend '" + backendName + "' is not registered";
                  logger.warning(error);
                  callback.complete(new IllegalArgumentException(error));
               } else {
                  // The backend transforms the payload before it is stored. The callback gets null
                  // only after the dispatch task has been handed to the event store.
                  EventPayload convertedPayload = ((TransportFactory) backend).transform(payload);
                  SchedulerHolder schedulerHolder = taskExecutor.store;
                  ((EventStore) schedulerHolder).schedule(new EventDispatchTask(taskExecutor, transportContext, convertedPayload, 4));
                  callback.complete(null);
               }
            } catch (Exception e) {
               logger.warning("Error scheduling event " + e.getMessage());
               callback.complete(e);
            }
            return;
         }
         case 3: {
            // Kinds 3 to 6 only cast the slots and forward them to static SDK methods. The slot
            // each argument is read from is fixed by the matching constructor.
            JSONObject jsonObject = (JSONObject) secondArg;
            String str = (String) fourthArg;
            A7_2.a((String) thirdArg, (A7_2) firstArg, jsonObject, str);
            return;
         }
         case 4: {
            Pc mConfigWrapper = (Pc) secondArg;
            L4_2 request = (L4_2) fourthArg;
            Oc.b((com.inmobi.media.h_2) firstArg, (AdConfig) thirdArg, mConfigWrapper, request);
            return;
         }
         case 5: {
            String str = (String) thirdArg;
            f6_2 callback = (f6_2) fourthArg;
            m6_2.a((m6_2) firstArg, (Context) secondArg, str, callback);
            return;
         }
         case 6: {
            String str2 = (String) thirdArg;
            JSONObject jsonObject2 = (JSONObject) fourthArg;
            InMobiSdk.a((Context) secondArg, (SdkInitializationListener) firstArg, str2, jsonObject2);
            return;
         }
         case 7: {
            BlendedAdController controller = (BlendedAdController) firstArg;
            controller.getClass();
            Bundle params = new Bundle();
            params.putString("source", (String) thirdArg);
            params.putString("type", "blended");
            AdSessionState sessionState = AdSessionState.getInstance();
            // While the session state marks an ad as in progress, nothing is shown or requested,
            // and only log lines are written.
            if (sessionState.adInProgress) {
               AdLog.logRemote("h", "showCampaignNow skipping, user is subscriber");
               AdLog.debug("h", "showCampaignNow, user is subscriber, abort");
               return;
            }
            // Three paths follow: the controller has no interstitial manager; it has one with a
            // loaded ad; or it has one without a loaded ad, which is either still loading or idle.
            InterstitialManager interstitialManager = controller.interstitial;
            FragmentActivity fragmentActivity = (FragmentActivity) secondArg;
            InterstitialListener listener = (InterstitialListener) fourthArg;
            if (interstitialManager != null) {
               Lifecycle lifecycle = fragmentActivity.getLifecycle();
               sessionState = AdSessionState.getInstance();
               // Only shown in the foreground with the activity at least RESUMED.
               // Otherwise just a background event is logged.
               if (!sessionState.inBackground && lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                  AdLog.debug("h", "showCampaignNow foreground and resumed");
                  InterstitialManager manager = controller.interstitial;
                  // A loaded ad is shown unless it has expired. An expired one is replaced by a
                  // fresh manager that starts a new campaign, and that step is skipped when
                  // connectivity is known to be DISCONNECTED.
                  if (manager.loadedAd != null) {
                     AdLog.debug("h", "showCampaignNow use existing interstitial");
                     AppUtils.logAnalyticsEvent(params, "Ads_Interstitial_Show_Existing");
                     if (controller.interstitial.isAdExpired()) {
                        AdLog.debug("h", "showCampaignNow too old, replace");
                        AdLog.logRemote("h", "showCampaignNow replace old interstitial");
                        AppUtils.logAnalyticsEvent(params, "Ads_Admob_Interstitial_Cache_Expired");

                        LiveData campaignListener = controller.connectivity;
                        // A null connectivity LiveData, or any value other than DISCONNECTED, is
                        // treated as online.
                        if (campaignListener != null && campaignListener.getValue() == ConnectivityState.DISCONNECTED) {
                           AdLog.debug("h", "showCampaignNow disconnected network skip");
                        } else {
                           controller.interstitial = new InterstitialManager(controller);
                           controller.interstitial.showCampaign(fragmentActivity, listener);
                           // After starting the campaign the controller's reference is cleared, so
                           // the next call goes down the no-manager path.
                           controller.interstitial = null;
                        }
                     } else {
                        AdLog.debug("h", "showCampaignNow show loaded interstitial");
                        AdLog.logRemote("h", "showCampaignNow show loaded interstitial");
                        controller.interstitial.showLoadedAd(fragmentActivity);
                        controller.interstitial = null;
                     }
                  } else {
                     InterstitialManager manager2 = controller.interstitial;
                     if (manager2.loading) {
                        AdLog.debug("h", "showCampaignNow wait for load complete");
                        AdLog.logRemote("h", "showCampaignNow wait for load complete");
                        AppUtils.logAnalyticsEvent(params, "Ads_Interstitial_Request_Wait");
                        // The loading manager is told to show its ad once loading finishes. The
                        // controller drops its reference at once, without waiting for that load.
                        controller.interstitial.showWhenLoaded(fragmentActivity);
                        controller.interstitial = null;
                     } else {
                        AdLog.debug("h", "showCampaignNow request new interstitial");
                        AdLog.logRemote("h", "showCampaignNow request new interstitial");
                        AppUtils.logAnalyticsEvent(params, "Ads_Interstitial_Request_New");

                        LiveData connectivityState = controller.connectivity;
                        if (connectivityState != null && connectivityState.getValue() == ConnectivityState.DISCONNECTED) {
                           AdLog.debug("h", "showCampaignNow disconnected network skip");
                        } else {
                           controller.interstitial.showCampaign(fragmentActivity, listener);
                           controller.interstitial = null;
                        }
                     }
                  }
               } else {
                  AdLog.debug("h", "showCampaignNow skipping, in background");
                  AppUtils.logAnalyticsEvent(params, "Ads_Interstitial_Show_Background");
               }
            } else {
               // With no manager, a new one is created and left on the controller. The show paths
               // above, by contrast, clear the reference after use.
               AppUtils.logAnalyticsEvent(params, "Ads_Interstitial_Request_New");
               AdLog.debug("h", "showCampaignNow create new interstitial");
               AdLog.logRemote("h", "showCampaignNow create new interstitial");
               LiveData networkState = controller.connectivity;
               if (networkState != null && networkState.getValue() == ConnectivityState.DISCONNECTED) {
                  AdLog.debug("h", "showCampaignNow disconnected network skip");
               } else {
                  controller.interstitial = new InterstitialManager(controller);
                  controller.interstitial.showCampaign(fragmentActivity, listener);
               }
            }
            return;
         }
         case 8: {
            InterstitialManager2 manager = (InterstitialManager2) firstArg;
            manager.getClass();
            Bundle extras = new Bundle();
            extras.putString("source", (String) thirdArg);
            extras.putString("type", "normal");
            // As in case 7, an ad already in progress ends the task before any manager is created
            // or shown.
            AdSessionState state = AdSessionState.getInstance();
            if (state.adInProgress) {
               AdLog.debug("z", "showCampaignNow, user is subscriber, abort");
               AdLog.logRemote("z", "showCampaignNow, user is subscriber, abort");
               return;
            }
            InterstitialManager interstitial = manager.interstitial;
            FragmentActivity fragmentActivityMaybe = (FragmentActivity) secondArg;
            // With no existing interstitial, a new manager starts a campaign at once. This path
            // checks neither the background state nor connectivity.
            if (interstitial == null) {
               AppUtils.logAnalyticsEvent(extras, "Ads_Interstitial_Request_New");
               AdLog.debug("z", "showCampaignNow create new interstitial");
               AdLog.logRemote("z", "showCampaignNow create new interstitial");
               interstitial = new InterstitialManager(manager);
               interstitial.showCampaign(fragmentActivityMaybe, (InterstitialListener) fourthArg);
            } else {
               state = AdSessionState.getInstance();
               // In the background the ad is not shown, and only the background event is logged.
               if (state.inBackground) {
                  AppUtils.logAnalyticsEvent(extras, "Ads_Interstitial_Show_Background");
               } else {
                  AdLog.debug("z", "showCampaignNow use existing interstitial");
                  AdLog.logRemote("z", "showCampaignNow use existing interstitial");
                  AppUtils.logAnalyticsEvent(extras, "Ads_Interstitial_Show_Existing");
                  interstitial = manager.interstitial;
                  interstitial.showLoadedAd(fragmentActivityMaybe);
                  interstitial = null;
                  // Clearing the field after the show means each loaded interstitial is shown at
                  // most once through this branch.
                  manager.interstitial = interstitial;
               }
            }
            return;
         }
         case 9:
            // Cancels the work in every scheduler, then schedules again what is eligible.
            for (Object scheduler : (List) firstArg) {
               ((Scheduler) scheduler).cancel(((WorkGenerationalId) thirdArg).getWorkSpecId());
            }
            // Rescheduling starts only after every scheduler in the list has been asked to cancel,
            // and it uses that same list.
            Schedulers.schedule((Configuration) secondArg, (WorkDatabase) fourthArg, (List) firstArg);
            return;
         case 10: {
            BillingClientWrapper subscriptionManager = (BillingClientWrapper) firstArg;
            subscriptionManager.getClass();
            // Subscription ids from the third slot are added first, typed subs. In-app ids from
            // the second slot follow, typed inapp.
            ArrayList skuList = new ArrayList();
            Iterator subIterator = ((ArrayList) thirdArg).iterator();
            while (subIterator.hasNext()) {
               String sku = (String) subIterator.next();
               SkuBuilder builder = new SkuBuilder(27);
               builder.sku = sku;
               builder.type = "subs";
               skuList.add(builder.build());
            }
            Iterator productIterator = ((List) secondArg).iterator();
            while (productIterator.hasNext()) {
               String sku = (String) productIterator.next();
               SkuBuilder builder = new SkuBuilder(27);
               builder.sku = sku;
               builder.type = "inapp";
               skuList.add(builder.build());
            }
            Log.d("d", "querySkuDetailsAsync querying product details for [" + skuList.size() + "] items");
            BillingQueryParams queryParams = new BillingQueryParams();
            // An empty list throws IllegalArgumentException out of run(), since nothing in this
            // case catches it.
            if (skuList.isEmpty()) {
               throw new IllegalArgumentException("Product list cannot be empty.");
            }
            // Collects the distinct product types, ignoring play_pass_subs. If each built product
            // keeps its builder's type, one subs id plus one inapp id gives two types, and the
            // call throws.
            HashSet<String> skuSet = new HashSet();
            Iterator skuIterator = skuList.iterator();
            while (skuIterator.hasNext()) {
               BillingProduct product = (BillingProduct) skuIterator.next();
               String productType = product.productType;
               if (!"play_pass_subs".equals(productType)) {
                  skuSet.add(product.productType);
               }
            }
            if (skuSet.size() > 1) {
               throw new IllegalArgumentException("All products should be of the same product type.");
            } else {
               queryParams.productList = zzco.zzk(skuList);
               if (queryParams.productList == null) {
                  throw new IllegalArgumentException("Product list must be set to a non empty list.");
               } else {
                  // A second params object is filled from the first before build() is called. The
                  // listener from the fourth slot receives the asynchronous result.
                  BillingQueryParams params = new BillingQueryParams();
                  params.productList = queryParams.productList;
                  subscriptionManager.billingClient.queryProductDetailsAsync(params.build(), (BillingProductListener) fourthArg);
                  return;
               }
            }
         }
         // The remaining numbered kinds only forward the slots to static methods, either directly
         // or through the private helpers above.
         case 11:
            b1_2.c((b1_2) firstArg, (com.applovin.impl.adview.a_2) secondArg, (Activity) fourthArg, (String) thirdArg);
            return;
         case 12:
            com.applovin.impl.f.a((com.applovin.impl.f) firstArg, (com.applovin.impl.f.b_2) secondArg, (String) thirdArg, (String) fourthArg);
            return;
         case 13:
            h2_2.c((h2_2) firstArg, (Context) secondArg, (AppLovinFullscreenAdViewObserver) fourthArg, (ViewGroup) thirdArg);
            return;
         case 14:
            l2_2.r((AppLovinAdViewEventListener) firstArg, (AppLovinAd) thirdArg, (AppLovinAdView) secondArg, (AppLovinAdViewDisplayErrorCode) fourthArg);
            return;
         case 15:
            MaxFullscreenAdImpl.j((MaxFullscreenAdImpl) firstArg, (Activity) thirdArg, (Context) secondArg, (com.applovin.impl.mediation.d.b_2) fourthArg);
            return;
         case 16:
            this.runFullscreenAdCallback();
            return;
         case 17:
            this.runAdCacheWrite();
            return;
         case 18:
            this.runImageViewLoad();
            return;
         case 19:
            this.runAdViewBind();
            return;
         case 20:
            this.runUserMetadataWrite();
            return;
         case 21:
            this.runDeepLinkLoad();
            return;
         case 22:
            this.runVungleAdsLoad();
            return;
         case 23:
            this.runVungleCacheLoad();
            return;
         case 24:
            this.runVungleFileDone();
            return;
         case 25:
            this.runVungleDownloadLoad();
            return;
         // Any kind outside 0 to 25 composes a support email. The first slot is the activity, the
         // third an id string, and the second and fourth are strings placed into the body.
         default: {
            FragmentActivity fragmentActivityAction = (FragmentActivity) firstArg;
            String emailAddress = (String) thirdArg;

            android.content.Intent intent = new android.content.Intent("android.intent.action.SENDTO");
            String recipient = RemoteConfig.getInstance().getString("support_email");
            // An empty remote value falls back to a bundled string resource.
            if (recipient.isEmpty()) {
               recipient = fragmentActivityAction.getString(2131821259);
            }
            intent.putExtra("android.intent.extra.EMAIL", new String[]{recipient});

            // The subject resource depends on whether any purchases exist; both variants take the
            // app name resource as their argument.
            String subject = SubscriptionManager.getInstance().hasPurchases() ? fragmentActivityAction.getString(2131821262, fragmentActivityAction.getString(2131820609)) : fragmentActivityAction.getString(2131821261, fragmentActivityAction.getString(2131820609));
            // Combining SENDTO with mailto: data limits which apps can handle the intent to email
            // apps.
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra("android.intent.extra.SUBJECT", subject);

            // Keeps the text before the first colon: "abc:123" gives "abc", and a null slot
            // becomes ":", which gives an empty string. A non-null value without a colon makes
            // substring throw StringIndexOutOfBoundsException.
            String deviceId = emailAddress != null ? emailAddress : ":";
            String cleanId = deviceId.substring(0, deviceId.indexOf(":"));

            StringBuilder deviceInfo = new StringBuilder();
            // Starts with the purchase count, then ": " when the list is not empty. Each purchase
            // adds its order id (the text null if the id is empty), a newline and its purchase
            // time in GMT, with no separator before the next id, e.g. "2: o1\n<time>o2\n<time>".
            List<Purchase> purchases = (List<Purchase>) SubscriptionManager.getInstance().purchases;
            if (purchases != null) {
               deviceInfo.append(purchases.size());
               if (!purchases.isEmpty()) deviceInfo.append(": ");

               for (Purchase purchase : purchases) {
                  String orderId = purchase.c.optString("orderId");
                  deviceInfo.append(TextUtils.isEmpty(orderId) ? null : orderId).append("\n");

                  Calendar cal = Calendar.getInstance();
                  cal.setTimeInMillis(purchase.c.optLong("purchaseTime"));
                  deviceInfo.append(cal.getTime().toGMTString());
               }
            } else {
               // A null purchase list is reported as 0, the same as an empty one.
               deviceInfo.append("0");
            }

            String manufacturer = android.os.Build.MANUFACTURER;
            // Drops repeated names: brand only when it differs from the manufacturer, device only
            // when it differs from the product, hardware only when it differs from the device. For
            // example, maker M, brand B, model X, product p, device d and hardware d give "M (B) X
            // (p) d ".
            String manufacturerInfo = manufacturer + " ";
            if (manufacturer != null && !manufacturer.equals(android.os.Build.BRAND))
               manufacturerInfo += "(" + android.os.Build.BRAND + ") ";
            manufacturerInfo += android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ") ";
            if (android.os.Build.PRODUCT != null && !android.os.Build.PRODUCT.equals(android.os.Build.DEVICE))
               manufacturerInfo += android.os.Build.DEVICE + " ";
            if (android.os.Build.DEVICE != null && !android.os.Build.DEVICE.equals(android.os.Build.HARDWARE))
               manufacturerInfo += android.os.Build.HARDWARE + " ";

            StringBuilder osVersionInfo = new StringBuilder();
            osVersionInfo.append("Android ").append(android.os.Build.VERSION.RELEASE);

            // Appends the name of every VERSION_CODES constant equal to the running SDK level.
            // getInt ignores its Object argument for static fields, and a field that fails to read
            // keeps -1, so it never matches.
            for (java.lang.reflect.Field field : android.os.Build.VERSION_CODES.class.getFields()) {
               String fieldName = field.getName();
               int fieldValue = -1;
               try {
                  fieldValue = field.getInt(new Object());
               } catch (Exception e) {
                  e.printStackTrace();
               }
               if (fieldValue == android.os.Build.VERSION.SDK_INT) {
                  osVersionInfo.append(" ").append(fieldName).append(" (").append(fieldValue).append(")");
               }
            }

            Date currentDate = Calendar.getInstance().getTime();
            // A fixed pattern and the UK locale keep the timestamp layout the same on every
            // device. region is the default locale's toString, such as en_GB.
            String formattedDate = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.UK).format(currentDate);
            String region = Locale.getDefault().toString();

            TransitHelper.getInstance().getClass();
            String communicationState = "";
            if (fragmentActivityAction != null) {
               ValueList.getInstance().getClass();

               // Reads the stored consent text, defaulting to None, and the line below puts each
               // ", "-separated part on its own line.
               communicationState = fragmentActivityAction.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getString("consentdate", "None");
            }

            communicationState = communicationState.replace(", ", "\n");


            StringBuilder metadataBuilder = new StringBuilder();
            TransitHelper.getInstance().getClass();
            // Written as "<bundle hash>(<label>)". The label is the city's melvovio_app_label from
            // its stored metadata, or the active city id when that label is missing.
            metadataBuilder.append(TransitHelper.getBundleHash(fragmentActivityAction)).append("(");

            List cities = CityListKt.cities;
            SharedPreferences sharedPrefs = fragmentActivityAction.getSharedPreferences("mutlicitymetadata", Context.MODE_PRIVATE);

            TransitHelper.getInstance().getClass();
            String activeCity = TransitHelper.getActiveCity(fragmentActivityAction);
            String cityLabel = activeCity;
            if (activeCity != null) {
               // A city with no stored metadata reads as "{}", so the lookups below find no label
               // and the city id is kept.
               String metaDataStr = sharedPrefs.getString(activeCity, "{}");
               JSONObject metaJson;
               try {
                  // A malformed stored string throws JSONException, which leaves run() as an
                  // unchecked throw through rethrowUnchecked.
                  metaJson = metaDataStr != null ? new JSONObject(metaDataStr) : null;
               } catch (JSONException e) {
                  throw rethrowUnchecked(e);
               }

               if (metaJson != null) {
                  JSONObject imAssets = metaJson.optJSONObject("im_assets");
                  JSONObject network = imAssets != null ? imAssets.optJSONObject("network") : null;
                  JSONObject metadata = network != null ? network.optJSONObject("metadata") : null;
                  // optString returns an empty string, not null, when the key is absent. So once a
                  // metadata object exists, its label replaces the city id even when empty; the id
                  // is kept only when an earlier level of the chain is missing.
                  String label = metadata != null ? metadata.optString("melvovio_app_label") : null;
                  if (label != null) cityLabel = label;
               }
            }

            metadataBuilder.append(cityLabel).append(")");

            String bundleInfo = metadataBuilder.toString();

            // Obtain consent timestamp
            com.bumptech.glide.d.N();
            // This key is separate from the consentdate read above; both default to None.
            String consentDate = fragmentActivityAction.getSharedPreferences("GDPR", Context.MODE_PRIVATE).getString("google_consent_date", "None");

            // Additional app info
            String appName = fragmentActivityAction.getString(2131820609);
            String appVersion = DisplayUtils.getVersionName(fragmentActivityAction);
            String buildNumber = "" + DisplayUtils.getVersionCode(fragmentActivityAction);
            String recommendedPath = fragmentActivityAction.getString(2131821243);

            // Check for known rooting indicators
            boolean isRooted = false;
            StringBuilder rootRegion = new StringBuilder("");
            String tags = android.os.Build.TAGS;
            // A build whose tags contain test-keys counts as rooted without further checks.
            if (tags != null && tags.contains("test-keys")) isRooted = true;

            String[] executablePaths = {
                    "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su",
                    "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su",
                    "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
            };
            // The scan stops at the first su path that exists.
            for (String path : executablePaths) {
               if (new File(path).exists()) {
                  isRooted = true;
                  break;
               }
            }

            // Only when the checks above found nothing does this run which su. Any output line
            // counts as rooted, every failure is ignored, and a started process is destroyed in
            // finally.
            if (!isRooted) {
               Process process = null;
               try {
                  process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
                  BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                  if (in.readLine() != null) {
                     isRooted = true;
                  }
               } catch (Throwable t) {
                  // swallow
               } finally {
                  if (process != null) {
                     process.destroy();
                  }
               }
            }
            // The flag is appended as the text true or false.
            rootRegion.append(isRooted);

            // Format email content
            String formattedEmail = fragmentActivityAction.getString(
                    2131821260,
                    appName,
                    appVersion,
                    buildNumber,
                    manufacturerInfo,
                    osVersionInfo,
                    bundleInfo,
                    recommendedPath,
                    (String) secondArg,
                    (String) fourthArg,
                    rootRegion,
                    deviceInfo,
                    cleanId,
                    communicationState,
                    consentDate,
                    formattedDate,
                    region
            );


            // The sixteen arguments passed above fill the body resource's placeholders in order,
            // so reordering them changes which value appears where. The StringBuilder arguments
            // are formatted through their toString.
            intent.putExtra("android.intent.extra.TEXT", formattedEmail);
            android.content.pm.PackageManager pkgManager = fragmentActivityAction.getPackageManager();
            // The email screen is opened only when some activity resolves the intent; otherwise
            // the task ends without any message.
            if (intent.resolveActivity(pkgManager) != null) {
               fragmentActivityAction.startActivity(intent);
            }
         }
      }
   }

   // Lets a checked exception leave run(), which cannot declare it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      // The cast to T is erased, so the original exception is thrown unchanged. The declared
      // RuntimeException return type lets callers write throw rethrowUnchecked(e), but the method
      // never returns.
      throw (T) thrown;
   }
}
