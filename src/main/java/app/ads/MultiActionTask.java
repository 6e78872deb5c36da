/*
 * Runs one of about thirty unrelated actions picked by kind, each built from a stored target
 * object and one extra object. The actions cover ad library calls, job completion, SDK setup, the
 * advertising ID lookup followed by push registration, blended campaign display, subscription
 * screen animations and page auto-scroll, and callbacks into AndroidX libraries. Each case casts
 * target and extra to its own types, so a task must be built with objects that fit its kind. Most
 * cases let errors propagate; the animation cases print and swallow them.
 */
package app.ads;

import app.ads2.AdLog;
import app.ads2.BlendedAdController;
import app.ads2.InterstitialManager;
import app.startup.StartupTask;
import app.push.InAppNotificationHub;
import app.push.PushManager;
import registration.RegistrationTask;
import app.service.TaskCallback;
import app.subscription2.DispatchingListener;
import app.subscription2.FreeTrialButtons;
import app.subscription2.Logger2;
import app.subscription2.PaywallDialogFragment;
import app.subscription2.PaywallPresenter;
import app.subscription2.SubscriptionDialogFragment;
import app.subscription2.SubscriptionFragmentController;
import app.subscription2.SubscriptionPanel;
import app.util.LibraryLambdas;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.WindowInsets;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.DispatchQueue;
import androidx.room.MultiInstanceInvalidationClient;
import androidx.room.TransactionExecutor;
import androidx.viewpager2.widget.ViewPager2;
import androidx.window.embedding.ExtensionEmbeddingBackend;
import androidx.window.layout.adapter.sidecar.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.C0;
import com.inmobi.media.Yb;
import com.inmobi.media.n1_2;
import com.inmobi.media.q0_2;
import com.inmobi.media.t3_2;
import com.inmobi.media.tc;
import com.inmobi.media.u0_2;
import com.inmobi.media.w5_2;
import com.inmobi.media.x7_2;
import com.inmobi.media.y7;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.melvovio.isubway.app.HomeActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class MultiActionTask implements Runnable {

    /**
     * Values 0 to 28 are matched exactly; any other value, including negatives, takes the final
     * window layout branch.
     */
    public final int kind;
    public final Object target;
    public final Object extra;

    public MultiActionTask(int mode, Object first, Object second) {
        kind = mode;
        target = first;
        extra = second;
    }

    @Override
    public void run() {
        // Cases 2 to 6 all call tc.a, and the overload is picked by the static type of the cast on
        // extra.
        switch (kind) {
            case 0:
                t3_2.b((WindowInsets) target, (Context) extra);
                break;
            case 1:
                t3_2.a((LinkedHashMap) target, (Context) extra);
                break;
            // These overloads differ only in the parameter type, so changing a cast calls a
            // different method.
            case 2:
                tc.a((tc) target, (n1_2) extra);
                break;
            case 3:
                tc.a((tc) target, (Yb) extra);
                break;
            case 4:
                tc.a((tc) target, (String) extra);
                break;
            case 5:
                tc.a((tc) target, (byte[]) extra);
                break;
            case 6:
                tc.a((tc) target, (AdMetaInfo) extra);
                break;
            // The static call belongs to u0_2 even though target is cast to x7_2.
            case 7:
                u0_2.a((x7_2) target, (C0) extra);
                break;
            case 8:
                w5_2.a((w5_2) target, (q0_2) extra);
                break;
            case 9:
                y7.a(target, (y7) extra);
                break;
            // Reports the job as done with no reschedule requested, so the scheduler will not
            // retry it.
            case 10:
                int serviceId = JobInfoSchedulerService.a;
                ((JobInfoSchedulerService)target).jobFinished(((JobParameters)extra), false);
                break;
            // Passes the listener and the string extra to the SDK.
            case 11:
                InMobiSdk.c((SdkInitializationListener)target, (String) extra);
                break;
            // Hands the activity to the interstitial manager, which decides when to show the ad.
            case 12:
                ((InterstitialManager)target).showWhenLoaded(((FragmentActivity)extra));
                break;
            // Reads the advertising ID and, if one is found, starts registration and then a push
            // token fetch.
            case 13:
                FragmentActivity activity = (FragmentActivity)target;
                // Stays null unless Play services returns info.
                String advertisingID = null;
                AdvertisingIdClient.Info adInfo = null;
                try {
                    // This call blocks while it contacts Google Play services.
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                } catch (IOException ex) {
                    // Unrecoverable error connecting to Google Play services.
                } catch (GooglePlayServicesNotAvailableException ex) {
                    // Google Play services is not available entirely.
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }

                // Each of the three caught exceptions leaves adInfo null, so the registration
                // steps are skipped without any error being raised.
                if (adInfo == null) break;
                // The ID may still be null at this point, and it is passed on unchanged.
                advertisingID = adInfo.getId();

                AdLog.debug("AdvertisingId", "got advertising ID");

                // The registration task takes its activity from the listener's target, not from
                // the target of this task.
                DispatchingListener l = (DispatchingListener)extra;
                InAppNotificationHub.getInstance();
                // 24 is passed unchanged to the registration task together with the activity and
                // the ID.
                RegistrationTask task = new RegistrationTask(24, (FragmentActivity) l.target, advertisingID);
                PushManager.getInstance();
                // The registration task runs through a TaskCallback with mode 1 after the token
                // fetch.
                PushManager.fetchToken(new TaskCallback(task, 1));
                break;
            // Shows a blended campaign only when the activity still exists and the controller
            // allows it.
            case 14:
                BlendedAdController c = (BlendedAdController) target;
                HomeActivity a = (HomeActivity) extra;
                // A destroyed activity skips both the log and the display.
                if (!a.isDestroyed()) {
                    AdLog.logRemote("h", "showCampaignIfAllowed - allowed? " + c.canShowBlended(a));
                    // canShowBlended is called once for the log and again for the decision, so the
                    // logged value and the outcome come from separate calls.
                    if (c.canShowBlended(a))
                        a.runOnUiThread(new StartupTask(18));
                }
                break;
            // Kinds 15 and 18 run the same steps on the free trial button.
            case 15: {
                Animation animation = (Animation) extra;
                FreeTrialButtons view = (FreeTrialButtons) target;
                // Animates the button, then moves focus to it and sends a focus event so
                // accessibility services announce it. Any error, such as a null button, is printed
                // and the task ends normally.
                try {
                    view.trialButton.startAnimation(animation);
                    view.trialButton.requestFocus();  // for accessibility
                    view.trialButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Moves the subscription screen's pager forward by one page, wrapping back to the
            // first page.
            case 16: {
                SubscriptionDialogFragment frag = (SubscriptionDialogFragment) target;
                if (frag.getActivity() == null) {
                    Logger2.log("w", "pager scroll stopped");
                } else {
                    // The index advances even when the pager is null, so the next run continues
                    // from the new index.
                    frag.currentPage++;
                    // With three items, index 2 becomes 3, equals the size and resets to 0.
                    if (frag.currentPage == frag.items.size()) frag.currentPage = 0;
                    ViewPager2 pager = (ViewPager2) extra;
                    // The second argument animates the scroll.
                    if (pager != null) pager.setCurrentItem(frag.currentPage, true);
                }
                break;
            }
            // Same cyclic step for the paywall screen, using pageIndex.
            case 17: {
                PaywallDialogFragment frag = (PaywallDialogFragment) target;
                if (frag.getActivity() == null) {
                    Logger2.log("A", "pager scroll stopped");
                } else {
                    // With four items, index 3 becomes 4 and wraps to 0.
                    frag.pageIndex++;
                    if (frag.pageIndex == frag.items.size()) frag.pageIndex = 0;
                    ViewPager2 pager = (ViewPager2) extra;
                    if (pager != null) pager.setCurrentItem(frag.pageIndex, true);
                }
                break;
            }
            // Same steps as kind 15.
            case 18: {
                Animation animation = (Animation) extra;
                FreeTrialButtons view = (FreeTrialButtons) target;
                try {
                    view.trialButton.startAnimation(animation);
                    view.trialButton.requestFocus();  // for accessibility
                    view.trialButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Applies the same animate, focus and announce steps to the panel's primary button.
            case 19: {
                Animation animation = (Animation) extra;
                SubscriptionPanel view = (SubscriptionPanel) target;
                try {
                    view.primaryButton.startAnimation(animation);
                    view.primaryButton.requestFocus();  // for accessibility
                    view.primaryButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Applies the steps to the presenter's container view.
            case 20: {
                Animation animation = (Animation) extra;
                PaywallPresenter view = (PaywallPresenter) target;
                try {
                    view.container.startAnimation(animation);
                    view.container.requestFocus();  // for accessibility
                    view.container.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Applies the steps to the controller's action button.
            case 21: {
                Animation animation = (Animation) extra;
                SubscriptionFragmentController view = (SubscriptionFragmentController) target;
                try {
                    view.actionButton.startAnimation(animation);
                    view.actionButton.requestFocus();  // for accessibility
                    view.actionButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // Cases 22, 23 and 25 run steps that the AndroidX libraries keep private, through
            // LibraryLambdas.
            case 22:
                LibraryLambdas.run(TrustedWebActivityServiceConnectionPool.class, "lambda$connect$0", target, extra);
                break;
            case 23:
                LibraryLambdas.run(ViewTransition.class, "lambda$applyTransition$0", target, extra);
                break;
            // Delivers the loaded font to the font callback.
            case 24:
                ((ResourcesCompat.FontCallback) target).onFontRetrieved((Typeface) extra);
                break;
            case 25:
                LibraryLambdas.run(DispatchQueue.class, "dispatchAndEnqueue$lambda$2$lambda$1", null, target, extra);
                break;
            // Notifies the invalidation tracker's observers of the tables named in the array.
            case 26:
                ((MultiInstanceInvalidationClient) target).getInvalidationTracker().notifyObserversByTableNames((String[]) extra);
                break;
            // Runs the queued task and then lets the executor schedule the next one.
            case 27:
                // Because of the finally block, a task that throws still lets the queue move on,
                // and the exception still propagates to the caller.
                try {
                    ((Runnable) target).run();
                } finally {
                    ((TransactionExecutor) extra).scheduleNext();
                }
                break;
            // Forwards the list to the wrapped split listener's callback.
            case 28:
                ((ExtensionEmbeddingBackend.SplitListenerWrapper) target).getCallback().accept((ArrayList) extra);
                break;
            // Forwards the new window layout info to the wrapped callback.
            default:
                ((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) target).getCallback().accept((WindowLayoutInfo) extra);
                break;
        }
    }
}
