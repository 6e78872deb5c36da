/*
 * Dispatches a stored owner object, an extra object and an int code to one of seven handlers
 * picked by kind, covering ad callbacks, library result steps, a blended ad interaction and a
 * bottom sheet update on the home screen. Each case casts target and extra to the types its
 * handler needs, so the constructor arguments must match the chosen kind or run fails with a
 * ClassCastException. The view constructor places the View in extra, which only the default case
 * reads as a View.
 */
package app.ads;

import app.ads2.BlendedAdController;
import layout.MapControlsPositioner;
import app.subscription2.Logger2;
import util.StringUtils;

import android.content.IntentSender;
import android.view.View;

import app.util.LibraryLambdas;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.profileinstaller.DeviceProfileWriter;

import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.inmobi.media.Ba;
import com.inmobi.media.w1;
import com.melvovio.isubway.advertising.BlendedAds;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.PanelSheetCallback;

import java.util.Collection;

public final class DispatchTask implements Runnable {

    /**
     * Selects the branch in run; values from 0 to 5 are matched exactly and every other value
     * takes the default branch.
     */
    public final int kind;
    public final Object target;
    public final Object extra;
    /**
     * Passed to every handler, either as an int argument or, in the default case, as the new
     * bottom sheet state.
     */
    public final int code;

    /**
     * Stores the View as extra; the default branch reads its top position.
     */
    public DispatchTask(View v, Object owner, int mode, int type) {
        kind = type;
        target = owner;
        extra = v;
        code = mode;
    }

    /**
     * Stores the second object as extra, where cases 0 to 5 expect their own types.
     */
    public DispatchTask(int mode, Object first, int type, Object second) {
        kind = type;
        target = first;
        code = mode;
        extra = second;
    }

    @Override
    public void run() {
        switch (kind) {
            // Passes the code as the last argument of w1.a.
            case 0:
                w1.a((w1) target, (Ba) extra, code);
                break;
            // Cases 1 to 3 run steps the activity and profile installer libraries keep private: the
            // activity result registry's launch outcomes and the profile writer's result.
            case 1:
                LibraryLambdas.run(target.getClass(), "onLaunch$lambda$0", null, target, code, (ActivityResultContract.SynchronousResult) extra);
                break;
            case 2:
                LibraryLambdas.run(target.getClass(), "onLaunch$lambda$1", null, target, code, (IntentSender.SendIntentException) extra);
                break;
            case 3:
                LibraryLambdas.run(DeviceProfileWriter.class, "lambda$result$0", (DeviceProfileWriter) target, code, extra);
                break;
            // Passes the code and a Collection to the ad placer.
            case 4:
                MaxAdPlacer.b((MaxAdPlacer) target, code, (Collection) extra);
                break;
            // Forwards a user interaction to the blended ad controller only while the activity is
            // resumed, so interactions made while it is paused or stopped are dropped.
            case 5:
                BlendedAds blended = (BlendedAds) extra;
                FragmentActivity a = (FragmentActivity) target;
                // A null activity skips the case without logging anything.
                if (a != null) {
                    try {
                        // isAtLeast(RESUMED) is true only in the RESUMED state, the highest
                        // lifecycle state.
                        if (a.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                            Logger2.log("c", "triggerBlendedInterstitial userInteraction registered [" + StringUtils.describe(code) + "]");
                            BlendedAdController.getInstance().onUserInteraction(a, code, blended);
                        }
                    } catch (Exception e) {
                        // Errors from the lifecycle check or the controller are printed and sent
                        // to Crashlytics, not rethrown, so the thread running this task keeps
                        // going.
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                break;
            // Any kind other than 0 to 5 lands here, so target must be a PanelSheetCallback whose
            // target is a HomeActivity.
            default:
                HomeActivity activity = (HomeActivity) ((PanelSheetCallback) target).target;
                // The panel top is the View's current top in its parent, read at the moment the
                // task runs.
                activity.homeViewModel.getPanelTop().setValue(((View) extra).getTop());
                activity.homeViewModel.getBottomSheetState().setValue(code);
                activity.setSearchMargin();
                // Runs after both view model values are set, so the margin code receives the view
                // model with the new panel top and sheet state.
                MapControlsPositioner.applyMargins(activity.getResources(), activity.homeViewModel, activity.bottomSheetLayout, true);
                break;
        }
    }
}
