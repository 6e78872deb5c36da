/*
 * One adapter class fills three callback roles and casts its two Object fields according to the
 * role in use. As a TokenCallback it hands a received token to a LocationCallback2, wrapped and
 * attached to the installation-id task. As a Continuation it resends an intent when a send task
 * yields 402 on Android O or later. As a Function it passes a y4_2 item, with its fields, to a
 * static helper.
 */
package app.push;

import app.tasks.CallbackWrapper;

import app.consent2.LocationCallback2;

import app.core.AppContext;

import app.installations.InstallationIdProvider;
import app.installations.InstallationIdService;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import androidx.arch.core.util.Function;

import com.applovin.impl.y4_2;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.util.PlatformVersion;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.melvovio.isubway.app.InsetsListener;

import app.session2.HomeTask;

public final class PushRegistrar implements TokenCallback, Function, Continuation {
    public final boolean enabled;
    public final Object source;
    public final Object payload;

    /**
     * Here the second argument is stored in source and the third in payload; onToken reads source
     * as the PushManager and payload as the Context.
     */
    public PushRegistrar(boolean enabled, Object payload, Object source) {
        this.source = payload;
        this.payload = source;
        this.enabled = enabled;
    }

    /**
     * Used for the Continuation role: payload is the Context and source is the Intent that then()
     * sends again.
     */
    public PushRegistrar(Context context, Intent intent, boolean bl) {
        this.payload = context;
        this.source = intent;
        this.enabled = bl;
    }

    @Override
    public Object apply(Object object) {
        y4_2 item = (y4_2)object;
        return com.applovin.impl.sdk.ad.b_2.D((com.applovin.impl.sdk.ad.b_2)this.source, (MotionEvent)this.payload, this.enabled, item);
    }

    @Override
    public void onToken(String string) {
        PushManager pushManager = (PushManager)this.source;
        pushManager.getClass();
        LocationCallback2 callback = new LocationCallback2(pushManager, (Context)this.payload, string, this.enabled);
        // Only read; the value is not used
        Object lock = InstallationIdProvider.LOCK;
        AppContext appContext = AppContext.getInstance();
        Preconditions.checkArgument(true, "Null is not a valid value of FirebaseApp.");
        // Without Installations there is no id to register the token under, so nothing is sent.
        if (appContext.get(InstallationIdService.class) == null) {
            return;
        }
        ((InstallationIdProvider)appContext.get(InstallationIdService.class)).getId().addOnCompleteListener(new CallbackWrapper(callback, 15));
    }

    @Override
    public Object then(Task task) {
        boolean isAtLeastO = PlatformVersion.isAtLeastO();
        boolean needsRetry = true;
        // getResult throws if the task failed. For example, on API 26 with result 402 the send is
        // repeated; on API 25, or with any other code, the original task is returned unchanged.
        if (!(isAtLeastO && (Integer)task.getResult() == 402)) {
            needsRetry = false;
        }
        if (needsRetry) {
            // The repeated send's outcome goes through an InsetsListener continuation on the given
            // executor, and that new task is returned in place of the original.
            return HomeTask.send((Context)this.payload, (Intent)this.source, this.enabled).continueWith(new androidx.arch.core.executor.a_2(2), new InsetsListener(3));
        }
        return task;
    }
}
