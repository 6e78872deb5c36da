/*
 * Serves three asynchronous callbacks with one class: a push-token callback that registers the
 * device over HTTP, a completion listener for the location-settings check, and a success listener
 * that turns a device location into the nearest stop cluster. The four fields are set once in the
 * constructor, and their types depend on the role. For onToken the owner is a PushManager and the
 * payload a String. For the location roles the owner is a MapViewModel and the payload a
 * TransitNetwork, and a non-null value of the wrong type fails with ClassCastException at the
 * cast. onComplete checks that location is usable and permitted, then hands requestLocation a new
 * instance with the same four values; onSuccess writes LocationStatus values to the model's
 * getBusType holder and schedules follow-up work on the main looper.
 */
package app.consent2;

import app.action.StopCluster;
import app.action.TransitNetwork;
import app.util.AppStartupHelperKt;
import app.network.HttpClientHolder;
import app.location.LocationPermissions;
import app.logging.Logger2;
import app.push.PushManager;
import app.push.TokenCallback;
import app.subscription.DispatchTask;
import app.journey2.AppLogger;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class LocationCallback2 implements OnCompleteListener, OnSuccessListener, TokenCallback {

    /**
     * PushManager when registering the push token, MapViewModel for the two location callbacks.
     */
    public final Object owner;
    public final Context context;
    /**
     * The registration value for the {token} placeholder in onToken, or the TransitNetwork
     * searched in onSuccess.
     */
    public final Object payload;
    /**
     * Filled into the {test} placeholder as "t" or "f" during registration, and chooses
     * FAILED_MANUAL over FAILED when no cluster is found near the user.
     */
    public final boolean testMode;

    public LocationCallback2(Object owner, Context context, Object payload,
                             boolean testMode) {
        this.owner = owner;
        this.context = context;
        this.payload = payload;
        this.testMode = testMode;
    }

    // TokenCallback.onToken
    @Override
    public void onToken(String token) {
        Context context = (Context) this.context;
        String payload = (String) this.payload;
        PushManager manager = (PushManager) this.owner;
        // These defaults stay if the package lookup throws, and a versionCode of 0 then forces
        // "Dev" below.
        String version = "1.0";
        int versionCode = 0;
        Context context2 = context;
        try {
            PackageManager packageManager = context2.getPackageManager();
            int flags = 0;
            PackageInfo info = packageManager.getPackageInfo(context2.getPackageName(), flags);
            version = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException nf) {
            nf.printStackTrace();
        }
        if (version == null)
            version = "unknown";
        // Any build that is not a normal release reports "Dev": a versionName of "2.1-CA" or a
        // versionCode of 0 both give "Dev", while "2.1" with code 5 is kept as "2.1".
        if (version.contains("Dev") || version.contains("CA") || versionCode < 1) {
            version = "Dev";
        }
        // The template comes from a stored preference; an empty value or one without "http" sends
        // nothing and only logs a debug line.
        String url = AppStartupHelperKt.getStringPref(context2, "url");
        if (url != null && url.length() > 0 && url.contains("http")) {
            // Each replace swaps every occurrence of its placeholder; the package name loses
            // ".dev", so "a.b.dev" becomes "a.b". Note that {uid} receives the push token and
            // {token} receives the payload.
            url = url.replace("{package}", context2.getPackageName().replace(".dev", ""))
                    .replace("{uid}", token)
                    .replace("{token}", payload)
                    .replace("{version}", version)
                    .replace("{test}", testMode ? "t" : "f")
                    .replace("{platform}", "android");
            AppLogger.log("T4.c", url);

            OkHttpClient httpClient = HttpClientHolder.client;
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            // The User-Agent value is the manager's own token field, not the push token.
            builder.header("User-Agent", manager.token);

            // Attaches the Context as the request's tag, so it can be read back through
            // Request.tag() once the call completes.
            builder.tag(context);

            Request request = builder.build();
            Call call = httpClient.newCall(request);
            // OkHttp runs the call asynchronously, and the PushManager is the callback that
            // receives the response or the failure.
            call.enqueue(manager);

            AppLogger.log("T4.c", (new StringBuilder("register request [")).append(url).append(
                    "] sent")
                    .toString());
        } else {
            Log.d("T4.c", "register url malformed");
        }
    }

    // OnCompleteListener.onComplete
    @Override
    public void onComplete(Task task) {
        // Used as an OnCompleteListener for the location-settings check. Any failure to read the
        // result reports FAILED.
        Activity context = (Activity) this.context;
        TransitNetwork network = (TransitNetwork) this.payload;
        boolean testMode = this.testMode;
        Task res = task;
        MapViewModel model = (MapViewModel) this.owner;
        LocationSettingsResponse result = null;
        try {
            result = (LocationSettingsResponse) res.getResult();
        } catch (Exception e) {
            e.printStackTrace();
            model.getBusType().setValue(LocationStatus.FAILED);
            return;
        }
        try {
            // A null response or a device whose location settings are unusable both end the flow
            // with FAILED.
            if ( result == null
                    || !result.getLocationSettingsStates().isLocationUsable() ) {
                Logger2.error("k", "isLocationUsable false");
                model.getBusType().setValue(LocationStatus.FAILED);

                return;
            }

            // The permission check uses the static hasPermission, so the instance fetched here is
            // used only for the location request that follows.
            LocationPermissions lp = (LocationPermissions) LocationPermissions.holder.getInstance(context);
            boolean permitted =
                    LocationPermissions.hasPermission(context);
            Logger2.debug("k",  "location permission = " + permitted);
            if (!permitted) {
                Logger2.error("k",  "no location permission, or disabled");
                model.getBusType().setValue(LocationStatus.FAILED);

                return;
            }

            // request the current location to find the nearest cluster
            lp.requestLocation(context,
                    new LocationCallback2(model, context, network, testMode));
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // OnSuccessListener

    @Override
    public void onSuccess(Object location) {
        MapViewModel model = (MapViewModel) this.owner;
        Location loc = (Location) location;
        Logger2.debug("k", "initWithUserLocation " + loc);
        // Both the location and the stored network must be present; if either is null, the else
        // branch reports FAILED.
        if (loc != null && payload != null) {

            TransitNetwork network = (TransitNetwork) payload;
            // FOUND is set before the cluster search, and it is overwritten with FAILED or
            // FAILED_MANUAL when no nearby cluster is found.
            model.getBusType().setValue(LocationStatus.FOUND);
            if (network != null) {
                StopCluster nearest = network.findNearestClusterWithin(loc.getLatitude(),
                        loc.getLongitude(),
                        false);
                if (nearest != null) {
                    Logger2.debug("k",  "Nearest cluster is " + nearest.name);
                    // A main-looper Handler makes the delayed task run on the main thread,
                    // whichever thread delivered the location.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Without point-to-point planning, the nearest cluster is dispatched after 400
                    // ms; with it, the raw location and the activity go to the bus-stops task
                    // after 1000 ms.
                    if( !network.legData.isP2pJourneyPlanning() ) {
                        handler.postDelayed(new DispatchTask(7, model, nearest), 400);
                    }
                    else {
                        handler.postDelayed(new app.busstops.DispatchTask(model, loc, (Activity) context, 2), 1000);
                    }


                } else {
                    Logger2.debug("k", "nearest cluster is null");
                    // In test mode a missing cluster is reported as FAILED_MANUAL rather than
                    // FAILED.
                    if( testMode){
                        model.getBusType().setValue(LocationStatus.FAILED_MANUAL);
                    }
                    else {
                        model.getBusType().setValue(LocationStatus.FAILED);
                    }
                }
            }
        } else {
            Logger2.debug("k", "initWithUserLocation network null");
            model.getBusType().setValue(LocationStatus.FAILED);

        }
    }

}
