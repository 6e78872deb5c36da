/*
 * Holds one target object and an integer kind, and on run() casts the target to the type that kind
 * expects and performs exactly one action on it. Kinds 0 to 28 each pick a fixed action and any
 * other value falls to the default branch. Nothing is shared between instances beyond the target
 * itself, and both fields are set once in the constructor. The caller must pair each kind with a
 * target of the matching type, because a mismatch surfaces only when run() casts it, as a
 * ClassCastException.
 */
package app.bundle;

import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.airbnb.lottie.utils.Utils;
import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.communicator.CommunicatorMessageImpl;
import com.applovin.impl.communicator.MessagingServiceImpl;
import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.melvovio.svg.library.MelvovioMapView;

import E4.FragmentCardBinding;

import app.debug.DebugFragment;
import app.debug.FeedbackDialogFragment;
import app.debug.SideMenuFragment;

import app.session2.ServiceIntentRequest;

import app.util.LibraryLambdas;

import app.delegate.AdsDelegate;

import z4.Analytics;

import java.io.ByteArrayInputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Semaphore;

import kotlinx.coroutines.Job;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(); negative values and values above 28 both reach the default
     * branch.
     */
    public final int kind;
    /**
     * Object acted on; its runtime class must match the cast made by the chosen kind, and most
     * branches also fail with NullPointerException if it is null.
     */
    public final Object target;

    /**
     * The constructor takes the target first and the kind second, the reverse of the field order.
     */
    public DispatchTask(Object o, int kind) {
        this.kind = kind;
        this.target = o;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((MapJsBridge) this.target).checkMapInitialised();
                return;
            case 1:
                float markerSize = MelvovioMapView.defaultMarkerSize;
                SvgLog.d("com.melvovio.svg.library.MelvovioMapView", "panimate runnable tell listener");
                ((Refreshable) this.target).refresh();
                return;
            case 2:
                BundleDownloadCallback callback = (BundleDownloadCallback) this.target;
                // The callback's listener field is read without a check, so a null listener throws
                // NullPointerException here.
                callback.listener.onReady();
                return;
            case 3:
                CityDataCallback callback2 = (CityDataCallback) this.target;
                callback2.listener.onLoadComplete();
                return;
            // Kinds 4 to 17 only cast the target and hand it to a static method of the named
            // class, so the cast is the sole link between each kind and its target type.
            case 4:
                AppLovinFullscreenActivity.a((AppLovinFullscreenActivity) this.target);
                return;
            case 5:
                MessagingServiceImpl.d((CommunicatorMessageImpl) this.target);
                return;
            case 6:
                MaxAdViewImpl.i((MaxAdViewImpl) this.target);
                return;
            case 7:
                MaxFullscreenAdImpl.i((MaxFullscreenAdImpl) this.target);
                return;
            case 8:
                MaxFullscreenAdImpl.b_2.e((MaxFullscreenAdImpl.b_2) this.target);
                return;
            case 9:
                com.applovin.impl.sdk.b_2.a((com.applovin.impl.sdk.b_2) this.target);
                return;
            case 10:
                com.applovin.impl.sdk.f.a((com.applovin.impl.sdk.f) this.target);
                return;
            case 11:
                com.applovin.impl.sdk.k_2.b((com.applovin.impl.sdk.k_2) this.target);
                return;
            case 12:
                com.applovin.impl.sdk.network.b_2.d((com.applovin.impl.sdk.network.b_2) this.target);
                return;
            case 13:
                MaxNativeAdView.c((MaxNativeAdView) this.target);
                return;
            case 14:
                MaxAdPlacer.c((MaxAdPlacer) this.target);
                return;
            case 15:
                com.vungle.ads.g.b((com.vungle.ads.g) this.target);
                return;
            case 16:
                com.vungle.ads.internal.r_2.a((AdsDelegate) this.target);
                return;
            case 17:
                com.vungle.ads.internal.load.c.a((com.vungle.ads.internal.load.c) this.target);
                return;
            case 18:
                // Passes the worker class, the name of its startWork lambda, a null and the target
                // through LibraryLambdas.run.
                LibraryLambdas.run(ConstraintTrackingWorker.class, "startWork$lambda$0", null, this.target);
                return;
            case 19:
                ((Job) this.target).cancel((CancellationException) null);
                return;
            case 20:
                SideMenuFragment sideMenuFragment = (SideMenuFragment) this.target;
                app.core.AppContainer analytics = Analytics.AppContainer.instance;
                // Adds the side menu fragment to the app-wide container's observers; nothing in
                // this class removes it again.
                analytics.observers.add(sideMenuFragment);
                return;
            case 21:
                DebugFragment debugFragment = (DebugFragment) this.target;
                // By the time this runs the fragment may be detached or its activity destroyed,
                // and in that case both the toast and the rebuild of the debug items are skipped.
                if (debugFragment.getActivity() != null && !debugFragment.getActivity().isDestroyed()) {
                    Toast.makeText(debugFragment.getActivity(), "remote config updated", Toast.LENGTH_LONG).show();
                    debugFragment.buildDebugItems();
                    return;
                }
                return;
            case 22:
                ((FeedbackDialogFragment) this.target).dismiss();
                return;
            case 23:
                // closeQuietly swallows any exception from close(), so this branch never throws
                // for a failed close.
                Utils.closeQuietly((ByteArrayInputStream) this.target);
                return;
            case 24:
                h.AnimatedDrawable drawable = (h.AnimatedDrawable) this.target;
                Semaphore semaphore = drawable.lock;
                p.Layer layer = drawable.rootLayer;
                // With no root layer yet there is nothing to update, and the semaphore is left
                // untouched.
                if (layer != null) {
                    try {
                        // The progress is set while holding a permit of the drawable's lock, so it
                        // does not overlap other code that takes the same semaphore.
                        semaphore.acquire();
                        layer.setProgress(drawable.animator.getValue());
                    } catch (InterruptedException ignored) {
                    } finally {
                        semaphore.release();
                    }
                    return;
                }
                return;
            case 25:
                h.ResultTask resultTask = (h.ResultTask) this.target;
                h.TaskResult taskResult = resultTask.result;
                // A null result does nothing, a non-null value goes to the success listeners, and
                // otherwise the stored exception goes to the failure listeners.
                if (taskResult != null) {
                    Object obj = taskResult.value;
                    if (obj != null) {
                        synchronized (resultTask) {
                            // Copying the listener list lets a listener add or remove listeners
                            // during the callback without breaking this iteration.
                            Iterator it = new ArrayList(resultTask.successListeners).iterator();
                            while (it.hasNext()) {
                                ((h.ResultListener) it.next()).onResult(obj);
                            }
                        }
                        return;
                    }
                    Throwable th = taskResult.exception;
                    synchronized (resultTask) {
                        ArrayList arrayList = new ArrayList(resultTask.failureListeners);
                        // With no failure listener registered, the error is logged as a warning
                        // rather than passed on.
                        if (arrayList.isEmpty()) {
                            t.LogUtils.warning("Lottie encountered an error but no failure listener was added:", th);
                            return;
                        }
                        Iterator it2 = arrayList.iterator();
                        while (it2.hasNext()) {
                            ((h.ResultListener) it2.next()).onResult(th);
                        }
                        return;
                    }
                }
                return;
            case 26:
                FragmentCardBinding fragmentCardBinding = (FragmentCardBinding) this.target;
                // Holds the deque's monitor so that code synchronizing on the same queue cannot
                // change it while it is joined and saved.
                synchronized ((ArrayDeque) fragmentCardBinding.queue) {
                    SharedPreferences.Editor editor = ((SharedPreferences) fragmentCardBinding.preferences).edit();
                    String key = (String) fragmentCardBinding.key;
                    StringBuilder builder = new StringBuilder();
                    // Each entry is followed by the separator, the last one too: entries "a" and
                    // "b" with "," give "a,b,", and an empty queue stores "".
                    for (String entry : (ArrayDeque<String>) fragmentCardBinding.queue) {
                        builder.append(entry);
                        builder.append((String) fragmentCardBinding.separator);
                    }
                    // commit() writes synchronously on the running thread, and its boolean result
                    // is ignored.
                    editor.putString(key, builder.toString()).commit();
                }
                return;
            case 27:
                ServiceIntentRequest request = (ServiceIntentRequest) this.target;
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + request.intent.getAction() + " finishing.");
                // Completes the request's task with null so that anything waiting on it can go on;
                // if the task is already complete, trySetResult leaves it unchanged.
                request.resultSource.trySetResult(null);
                return;
            case 28:
                ((CarouselLayoutManager) this.target).requestLayout();
                return;
            default:
                // Any kind outside 0 to 28 treats the target as a PendingTask.
                p5.PendingTask.execute((p5.PendingTask) this.target);
                return;
        }
    }
}
