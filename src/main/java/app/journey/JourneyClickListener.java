/*
 * Handles clicks on the journey result card by kind. Kinds 0 and 1 open the time picker in leave
 * or arrive mode, and any other kind handles the swap button behind several guards. Each action
 * logs its analytics event before acting.
 */
package app.journey;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.action.ActionRunnable;
import app.core.Analytics;
import app.util.BundleUtil;
import app.logging.Logger2;
import androidx.core.util.Pair;

public final class JourneyClickListener implements View.OnClickListener {
    public final JourneyResultFragment fragment;
    public final int kind;

    public JourneyClickListener(JourneyResultFragment journeyResultFragment, int i) {
        this.kind = i;
        this.fragment = journeyResultFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        JourneyResultFragment journeyResultFragment = this.fragment;
        switch (this.kind) {
            case 0:
                Bundle bundle = BundleUtil.create("button", "leave");
                com.melvovio.analytics.AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_Time", bundle);
                TimePickerViewModel timePickerViewModel = journeyResultFragment.timeViewModel;
                timePickerViewModel.getDepartureMode().setValue(TimeMode.LEAVE);
                // The picker's default time is seeded from the currently selected time, so the
                // dialog opens on the time already in use. Both time kinds show the dialog under
                // the same tag, "j0".
                timePickerViewModel.getDefaultTime().setValue((Pair) timePickerViewModel.getSelectedTime().getValue());
                new TimePickerFragment().show(journeyResultFragment.getParentFragmentManager(), "j0");
                return;
            case 1:
                Bundle bundle2 = BundleUtil.create("button", "arrive");
                com.melvovio.analytics.AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_Time", bundle2);
                TimePickerViewModel timePickerViewModel2 = journeyResultFragment.timeViewModel;
                timePickerViewModel2.getDepartureMode().setValue(TimeMode.ARRIVE);
                timePickerViewModel2.getDefaultTime().setValue((Pair) timePickerViewModel2.getSelectedTime().getValue());
                new TimePickerFragment().show(journeyResultFragment.getParentFragmentManager(), "j0");
                return;
            default:
                // Swap proceeds only when isJobActive is true, the e.p check on the selection view
                // model with "route" is true, and both origin and destination are set. Otherwise
                // the click is ignored.
                if (journeyResultFragment.selectionViewModel.isJobActive() && com.google.android.material.datepicker.e.p(journeyResultFragment.selectionViewModel, "route") && journeyResultFragment.routeViewModel.getState().getValue().from != null && journeyResultFragment.routeViewModel.getState().getValue().to != null) {
                    journeyResultFragment.selectionViewModel.startEventJob();
                    Logger2.info("S", "swap pressed");
                    // The swap button's listener is removed at once, so further taps do nothing.
                    // An ActionRunnable of kind 4, built on this listener, is then posted one
                    // second later on the current thread's looper.
                    journeyResultFragment.swapButton.setOnClickListener(null);

                    Analytics.AppContainer.tracker.onSwapPressed();
                    com.melvovio.analytics.AnalyticsManager.getInstance().logEvent("CardView_JourneyResult_SwapDirection");

                    new Handler(Looper.myLooper()).postDelayed(new ActionRunnable(this, 4), 1000);
                    return;
                }
                return;
        }
    }
}
