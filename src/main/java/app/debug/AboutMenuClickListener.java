/*
 * Dispatches side-menu button clicks to one of eight actions chosen by kind, each working through
 * the host SideMenuFragment's activity or context. Kind 0 closes the right drawer and hides the
 * keyboard, and kind 1 shows an interstitial followed by the subscription upsell. Kind 2 opens the
 * store's subscription management page, kind 3 shows the feedback dialog and kind 4 runs a help
 * task in the background. Kind 5 shows a dialog with a text field, kind 6 opens the rate page, and
 * any other kind sends a share intent; most of these actions also log an analytics event.
 */
package app.debug;

import app.ads.MultiActionTask;

import app.subscription2.DispatchingListener;
import app.subscription2.SubscriptionManager;
import app.subscription2.UpsellManager;
import app.subscription2.Logger2;

import app.ads2.BackgroundExecutors;

import app.core.Analytics;
import app.dialog.DialogBuilder;
import app.util.DisplayUtils;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.advertising.BlendedAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

public final class AboutMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final SideMenuFragment host;

    public AboutMenuClickListener(SideMenuFragment sideMenuFragment, int i) {
        this.kind = i;
        this.host = sideMenuFragment;
    }

    @Override
    public final void onClick(View view) {
        SideMenuFragment aboutRootFragment = this.host;
        switch (this.kind) {
            case 0:
                Analytics.instance.navigator.closeRightDrawer();
                AnalyticsManager.getInstance().logEvent("About_Main_Exit", "interaction", "button");
                ((InputMethodManager) aboutRootFragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
                return;
            case 1:
                BlendedAds.triggerBlendedInterstitial(aboutRootFragment.getActivity(), 3, null);
                UpsellManager upsellManager = UpsellManager.getInstance();
                FragmentActivity activity = aboutRootFragment.getActivity();
                // Both LiveData values are unboxed directly, so if either is unset (null) this
                // line throws NullPointerException.
                int intValue = ((Integer) aboutRootFragment.mapViewModel.getSelectedStop().getValue()).intValue();
                int intValue2 = ((Integer) aboutRootFragment.mapViewModel.getStopCount().getValue()).intValue();
                // getClass only forces a null check on the manager; the upsell call itself is
                // static.
                upsellManager.getClass();
                UpsellManager.showSubscriptionUpsellFromUserInteraction(activity, intValue, intValue2, "SideMenu");
                return;
            case 2:
                AnalyticsManager.getInstance().logEvent("About_ManageSub");
                SubscriptionManager.getInstance().getClass();
                Logger2.log(SubscriptionManager.TAG, "openSubManageScreen");
                // A plain VIEW intent is used, so whichever app handles the link decides where it
                // opens, and startActivity throws ActivityNotFoundException if no app can.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
                aboutRootFragment.getActivity().startActivity(intent);
                return;
            case 3:
                aboutRootFragment.getClass();
                AnalyticsManager.getInstance().logEvent("About_Main_Feedback");
                // Without a context the event has already been logged, but no dialog appears.
                if (aboutRootFragment.getContext() != null) {
                    new FeedbackDialogFragment().show(aboutRootFragment.getActivity().getSupportFragmentManager(), "FeedbackDialogFragment");
                    return;
                }
                return;
            case 4:
                FragmentActivity activity2 = aboutRootFragment.getActivity();
                // The help task starts only while an activity is attached, but the help event is
                // logged either way.
                if (activity2 != null) {
                    DispatchingListener dispatchingListener = new DispatchingListener(activity2, 14);
                    MultiActionTask multiActionTask = new MultiActionTask(13, activity2, dispatchingListener);
                    // The task runs on a shared cached thread pool, so the click handler returns
                    // without waiting for it.
                    BackgroundExecutors.cachedPool.execute(multiActionTask);
                }
                AnalyticsManager.getInstance().logEvent("About_Main_Help");
                return;
            case 5:
                // The dialog gets the default title, a fresh EditText as its input, a confirm
                // action bound to that EditText, and a cancel action that dismisses it
                // (DialogButtonListener kind 0).
                DialogBuilder dialogBuilder = new DialogBuilder(aboutRootFragment.getContext(), 0);
                dialogBuilder.applyDefaultTitle();
                EditText editText = new EditText(aboutRootFragment.getContext());
                dialogBuilder.setInputView(editText);
                dialogBuilder.setConfirmAction(new com.vungle.ads.internal.presenter.g(editText, 1));
                dialogBuilder.setCancelAction(new DialogButtonListener(0));
                dialogBuilder.show();
                return;
            case 6:
                DisplayUtils.openRatePage(aboutRootFragment.getActivity());
                AnalyticsManager.getInstance().logEvent("About_Main_Rate");
                return;
            default:
                Context activity3 = aboutRootFragment.getActivity();
                Intent intent2 = new Intent();
                intent2.setAction("android.intent.action.SEND");
                StringBuilder sb = new StringBuilder();
                // The share text is about_share_text formatted with the app name, followed by the
                // store's app-details address ending in this package's name; for example, package
                // a.b gives "...?id=a.b".
                sb.append(activity3.getString(R.string.about_share_text, activity3.getString(R.string.app_name)));
                sb.append(" https://play.google.com/store/apps/details?id=");
                sb.append(activity3.getPackageName());
                intent2.putExtra("android.intent.extra.TEXT", sb.toString());
                intent2.setType("text/plain");
                // startActivity runs before the event is logged, so if it throws
                // ActivityNotFoundException the share event is skipped.
                activity3.startActivity(intent2);
                AnalyticsManager.getInstance().logEvent("About_Main_Share");
                return;
        }
    }
}
