/*
 * Sends one health-check GET each time a check completes. Missing context and app id are first
 * copied from ProximityManager, and nothing is sent while the app id stays null. The request URL
 * is a string resource followed by query pairs for a hashed package id, a stored sequence number,
 * the version name, purchase and subscription flags, OS details and the app id. The sequence in
 * the "healthcheck" preferences is advanced for each request. The call is queued on the shared
 * OkHttp client with this object as callback, and the outcome is logged as a success or failure
 * event.
 */
package app.healthcheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.ads.util.AnalyticsLogger;
import com.melvovio.isubway.R;
import com.melvovio.analytics.AnalyticsManager;
import app.network.HttpClientHolder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import proximity.ProximityManager;

public final class HealthCheck implements HealthCheckListener, Callback {
    public static HealthCheck instance;
    /**
     * Weakly held, so get() returns null once the Context has been collected.
     */
    public WeakReference context;
    public int retryLimit;
    public String appId;
    public boolean subscribed;
    public String userAgent;

    /**
     * The first call creates the shared object with retryLimit 10, subscribed false and an empty
     * user agent; later calls return that same object.
     */
    public static HealthCheck getInstance() {
        if (instance == null) {
            HealthCheck healthCheck = new HealthCheck();
            healthCheck.retryLimit = 10;
            healthCheck.subscribed = false;
            healthCheck.userAgent = "";
            instance = healthCheck;
        }

        return instance;
    }

    @Override
    public final void onCheckComplete(String targetEndpoint) {
        takeStartupSettings();
        if (this.appId != null) {
            this.sendHealthCheck();
        }

    }

    /**
     * The application context and app id that start-up handed over (proximity.ProximityManager),
     * taken while this has none of its own.
     */
    public final void takeStartupSettings() {
        // Only null fields are filled, so values already held survive later calls.
        ProximityManager setup = ProximityManager.getInstance();
        if (this.context == null) {
            this.context = setup.contextRef;
        }
        if (this.appId == null) {
            this.appId = setup.configFile;
        }
    }

    public final void sendHealthCheck() {
        Map dt = new HashMap();
        dt.put("id", AnalyticsLogger.hashPackageKey((Context)this.context.get()));
        // The value sent is the one before the bump below: with nothing stored, the first request
        // sends 1 and stores 2.
        dt.put("sequence", String.valueOf(((Context)this.context.get()).getSharedPreferences("healthcheck", Context.MODE_PRIVATE).getInt("sequence", 1)));
        String hcUrl = "";

        try {
            Context context = (Context)this.context.get();
            hcUrl = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception caught) {
            Exception er = caught;
            er.printStackTrace();
        }

        dt.put("version", hcUrl);
        dt.put("bulkiap", "0");
        dt.put("adsiap", "0");
        dt.put("subscriber", this.subscribed ? "1" : "0");
        dt.put("os", "android");
        dt.put("osversion", Build.VERSION.RELEASE);
        dt.put("app", this.appId);
        // Query string of key=value pairs joined with '&'
        StringBuilder builder = new StringBuilder();
        String[] keys = new String[5];
        // The map holds nine keys, so toArray returns a new nine-slot array rather than the
        // five-slot one given; pair order follows HashMap iteration.
        Object keyArray = dt.keySet().toArray(keys);
        String[] keys_array = (String[])((String[])keyArray);
        int i = 0;

        for(int count = keys_array.length; i < count; ++i) {
            builder.append(keys_array[i]);
            builder.append("=");
            builder.append((String)dt.get(keys_array[i]));
            // An '&' goes between pairs only, e.g. keys a and b give a=1&b=2.
            builder = i < keys_array.length - 1 ? builder.append("&") : builder;
        }

        String paramsStr = builder.toString();
        hcUrl = ((Context)this.context.get()).getString(R.string.healthcheck_url);
        if (paramsStr != null && !paramsStr.isEmpty()) {
            hcUrl = hcUrl + "&" + paramsStr;
        }

        // The stored sequence number is advanced once per request
        SharedPreferences prefs = ((Context)this.context.get()).getSharedPreferences("healthcheck", Context.MODE_PRIVATE);
        int seq = prefs.getInt("sequence", 1);
        SharedPreferences.Editor edt = prefs.edit();
        edt.putInt("sequence", seq + 1);
        edt.apply();
        Request req = (new Request.Builder()).url(hcUrl).header("User-Agent", this.userAgent).tag("d4.b").build();
        HttpClientHolder.client.newCall(req).enqueue(this);
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        e.getMessage();
        e.printStackTrace();
        AnalyticsManager.getInstance().logEvent("healthcheck_failure");
    }

    @Override
    public final void onResponse(Call call, Response response) {
        response.toString();
        AnalyticsManager.getInstance().logEvent("healthcheck_success");
        response.close();
    }
}
