/*
 * Runs one of eight unrelated deferred jobs, chosen by mode, each fed by a target object, an extra
 * object and one boolean. Most modes only forward to library callbacks, but two do real work. Mode
 * 3 prepares and reads the map SVG, records how long that took and hands the result to the map
 * view. The default mode sets or clears the app's notification delegate and then completes a
 * TaskCompletionSource. Target and extra are cast only in run, so callers must pair each mode with
 * the matching types.
 */
package app.ads;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.util.Log;

import androidx.work.impl.Processor;
import androidx.work.impl.model.WorkGenerationalId;

import app.bundle.MapOtaManager;
import app.util.LibraryLambdas;
import app.bundle.SvgLog;
import app.city.TransitHelper;
import app.messaging.MessagingPreferences;

import com.applovin.impl.d0_2;
import com.applovin.impl.l2_2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.inmobi.media.K6_2;
import com.inmobi.media.L4_2;
import com.inmobi.media.M6_2;
import com.inmobi.media.f2_2;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.svg.library.MelvovioMapView;

public final class MiscRunnableTask implements Runnable {

    public final int mode;
    public final Object target;
    public final Object extra;
    public final boolean flag;

    /**
     * The three constructors store the same four fields and differ only in the order of their
     * arguments.
     */
    public MiscRunnableTask(boolean z, Object obj, Object obj2, int i) {
        this.mode = i;
        this.flag = z;
        this.target = obj;
        this.extra = obj2;
    }

    public MiscRunnableTask(Object obj, boolean z, Object obj2, int i) {
        this.mode = i;
        this.target = obj;
        this.flag = z;
        this.extra = obj2;
    }

    public MiscRunnableTask(Object obj, Object obj2, boolean z, int i) {
        this.mode = i;
        this.target = obj;
        this.extra = obj2;
        this.flag = z;
    }

    @Override
    public final void run() {
        boolean isCreated = this.flag;
        Object baseRequest = this.extra;
        Object task = this.target;
        switch (this.mode) {
            case 0:
                K6_2.a((K6_2) task, (M6_2) baseRequest, isCreated);
                return;
            case 1:
                f2_2.c((String) task, isCreated, (L4_2) baseRequest);
                return;
            case 2:
                // WorkManager's step once a work run has finished, private to Processor.
                LibraryLambdas.run(Processor.class, "lambda$runOnExecuted$2", (Processor) task, (WorkGenerationalId) baseRequest, isCreated);
                return;
            case 3:
                // The start time is taken before the install check, so the logged duration
                // includes any asset copy as well as the read.
                long startTime = System.currentTimeMillis();

                String tag = "J2.f";
                SvgLog.debug(tag, "MapLoadTask");
                Context context = (Context) task;
                // A null context skips the whole load, and the map view is then never called.
                if (context != null) {
                    try {
                        String mapSvg;
                        // The map is copied from assets only when none is installed; an installed
                        // map is read as it is.
                        if (!MapOtaManager.getInstance().isAMapInstalled(context)) {
                            MapOtaManager.getInstance().copyFromAssetsToFolder(context);
                        }

                        // The bundle hash is stored in the static c_3 before the read, and the
                        // same value is logged below as version.
                        com.bumptech.glide.c.c_3 = TransitHelper.getInstance().getBundleHash(context);
                        mapSvg = MapOtaManager.getInstance().readMapSvg(context);

                        long endTime = System.currentTimeMillis();
                        long deltaTime = endTime - startTime;

                        // Example: a read that starts at 1000 ms and ends at 1250 ms logs a
                        // duration of 250, along with the active city and the bundle hash.
                        Bundle bundle = new Bundle();
                        bundle.putString("city", TransitHelper.getInstance().getActiveCity(context));
                        bundle.putString("version", com.bumptech.glide.c.c_3);
                        bundle.putLong("duration", deltaTime);
                        // The analytics event is sent only when c.a is non-null, while the debug
                        // timing lines are written either way.
                        if (com.bumptech.glide.c.a != null)
                            AnalyticsManager.getInstance().logEvent("map_read", bundle);
                        SvgLog.debug(tag, "Start: " + startTime);
                        SvgLog.debug(tag, "End: " + endTime);
                        SvgLog.debug(tag, "Time: " + deltaTime);


                        ((MelvovioMapView) baseRequest).onMapLoadedFromFile(mapSvg, isCreated);

                    } catch (Exception var) {
                        // Any exception in this block, including one thrown by
                        // onMapLoadedFromFile, is logged with its message and stack trace and is
                        // not rethrown. On a read failure the map view gets no callback.
                        SvgLog.error(tag, "Error reading Map [" + var.getMessage() + "]");
                        var.printStackTrace();
                    }
                }
                return;
            case 4:
                d0_2.a((d0_2) task, isCreated, (Runnable) baseRequest);
                return;
            case 5:
                l2_2.A(isCreated, (MaxAdRevenueListener) task, (MaxAd) baseRequest);
                return;
            case 6:
                l2_2.H(isCreated, (MaxAdRequestListener) task, (String) baseRequest);
                return;
            default:
                // The finally block completes the task source with null on every path, including
                // the early return below and any exception.
                Context extraContext = (Context) task;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) baseRequest;
                try {
                    // The calling uid must equal the app's own uid. Otherwise an error is logged
                    // and no preference or delegate is changed, though the task source still
                    // completes.
                    int callingUid = Binder.getCallingUid();
                    boolean hasGmsPackage = callingUid == extraContext.getApplicationInfo().uid;
                    if (!hasGmsPackage) {
                        Log.e("FirebaseMessaging", "error configuring notification delegate for package " + extraContext.getPackageName());
                        return;
                    }
                    // The initialized flag is saved with apply, which writes asynchronously,
                    // before the delegate is changed.
                    SharedPreferences.Editor edit = MessagingPreferences.getPreferences(extraContext).edit();
                    edit.putBoolean("proxy_notification_initialized", true);
                    edit.apply();
                    NotificationManager notificationManager = extraContext.getSystemService(NotificationManager.class);
                    // True sets com.google.android.gms as the delegate. False clears the delegate
                    // only when it is currently that package, so any other delegate stays in
                    // place.
                    if (isCreated) {
                        notificationManager.setNotificationDelegate("com.google.android.gms");
                    } else {
                        String current_notification_delegate = notificationManager.getNotificationDelegate();
                        String delegate = "com.google.android.gms";
                        if (delegate.equals(current_notification_delegate)) {
                            notificationManager.setNotificationDelegate(null);
                        }
                    }
                } finally {
                    // trySetResult, unlike setResult, does not throw if the task was already
                    // completed.
                    taskCompletionSource.trySetResult(null);
                }
        }
    }
}
