package registration;

import app.bundle.Refreshable;
import app.bundle.ViewState;
import app.push.PushDataListener;
import app.push.PushManager;
import app.push.PushRegistrar;
import app.push.TokenCallback;
import app.subscription2.SessionCallback;

import billing.BillingProductListener;
import billing.BillingResponse;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.melvovio.svg.library.MelvovioMapView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Told when the first pan of a path (kind 21) has finished; it goes on with the second point.
 * Kind 3 checks the push registration once the messaging token is known; kind 24 does the same
 * once the advertising id has been read, with the token handed on as data. Kind 19 gets the one-time
 * products after the subscriptions were found, and hands both lists together to the paywall.
 */
public final class RegistrationTask implements Refreshable, TokenCallback, BillingProductListener, PushDataListener {
    public final int kind;
    public final MelvovioMapView view;
    public final ArrayList<ViewState> path;
    public final PushManager pushManager;
    public final Context context;
    public final WeakReference<SessionCallback> sessionCallback;
    public final ArrayList subscriptions;

    /**
     * Path form: only refresh can run, the push and billing fields stay null.
     */
    public RegistrationTask(int kind, MelvovioMapView view, ArrayList<ViewState> path) {
        this.kind = kind;
        this.view = view;
        this.path = path;
        this.pushManager = null;
        this.context = null;
        this.sessionCallback = null;
        this.subscriptions = null;
    }

    /**
     * Push form: only onToken and onData can run.
     */
    public RegistrationTask(int kind, PushManager pushManager, Context context) {
        this.kind = kind;
        this.view = null;
        this.path = null;
        this.pushManager = pushManager;
        this.context = context;
        this.sessionCallback = null;
        this.subscriptions = null;
    }

    /**
     * The advertising id is not kept; the shared PushManager is used.
     */
    public RegistrationTask(int kind, Context context, String advertisingId) {
        this(kind, PushManager.getInstance(), context);
    }

    @Override
    public void onData(String token) {
        // The token handed on as data gets the same check.
        onToken(token);
    }

    /**
     * Billing form: only onSubscriptionsLoaded can run.
     */
    public RegistrationTask(int kind, WeakReference<SessionCallback> sessionCallback, ArrayList subscriptions) {
        this.kind = kind;
        this.view = null;
        this.path = null;
        this.pushManager = null;
        this.context = null;
        this.sessionCallback = sessionCallback;
        this.subscriptions = subscriptions;
    }

    /**
     * The paywall, if still there, gets the subscriptions followed by the one-time products, or
     * hears that the second query failed.
     */
    @Override
    public void onSubscriptionsLoaded(BillingResponse result, ArrayList products) {
        // A paywall already gone gets neither the list nor the failure.
        SessionCallback callback = sessionCallback.get();
        if (callback == null) {
            return;
        }
        // A response code of 0 is success in Play Billing; on failure the subscriptions found
        // earlier are not passed on.
        if (result.responseCode != 0) {
            callback.onFailed();
            return;
        }
        // Copied, so the held list is left as it was; subscriptions come first.
        ArrayList all = new ArrayList(subscriptions);
        all.addAll(products);
        callback.onSessionsLoaded(all);
    }

    @Override
    public void refresh() {
        // Index 1 is the path's second point.
        view.panAlongPathStep(path, 1);
    }

    /**
     * The token is registered again when it changed since the last registration, or when the
     * re-register interval (hours, in "longbow") has passed; one registration runs at a time.
     */
    @Override
    public void onToken(String token) {
        if (token == null) {
            Log.d("T4.c", "Token null for checkRegistration");
            return;
        }
        SharedPreferences counters = context.getSharedPreferences("firebasecounters", Context.MODE_PRIVATE);
        // Hours to milliseconds: "hrs" of 24 gives 86400000. With no setting the interval is 0 and
        // every check is due.
        long interval = context.getSharedPreferences("longbow", Context.MODE_PRIVATE).getInt("hrs", 0) * 3600000L;
        // Compared by hashCode, since only the hash is stored.
        boolean changed = counters.getInt("hash", 0) != token.hashCode();
        // A missing last_check reads as 0, so the first check is due.
        boolean due = System.currentTimeMillis() - counters.getLong("last_check", 0L) >= interval;
        // Skipped while a registration is flagged running, or when the token is unchanged and the
        // interval has not passed.
        if (pushManager.registered || !(changed || due)) {
            Log.d("T4.c", "registration up to date");
            return;
        }
        // Set before the registrar starts, so a token arriving meanwhile is skipped; nothing here
        // clears it.
        pushManager.registered = true;
        // Test mode only for "t" in any case; a missing value reads as "f".
        boolean testMode = "t".equalsIgnoreCase(counters.getString("notification_test_enabled", "f"));
        new PushRegistrar(testMode, pushManager, context).onToken(token);
    }
}
