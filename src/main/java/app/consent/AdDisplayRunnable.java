/*
 * Shows one of two subscription upsells for a map screen. When run, it reads the selected stop and
 * the stop count from the MapViewModel and passes them, with the activity, to a static
 * UpsellManager method. The values are read at run time, not at construction, so a posted instance
 * sees whatever the LiveData holds when it executes.
 */
package app.consent;

import androidx.fragment.app.FragmentActivity;

import app.consent2.MapViewModel;
import app.subscription2.UpsellManager;

/** Shows an upsell for the current map state; {@code kind} picks which one. */
public final class AdDisplayRunnable implements Runnable {
    /**
     * Kind 1 picks the free-trial experiment; 0 and every other value take the counting-views
     * upsell, so only 1 changes the behaviour.
     */
    public final int kind;
    public final FragmentActivity activity;
    public final MapViewModel viewModel;

    public AdDisplayRunnable(FragmentActivity fragmentActivity, MapViewModel mapViewModel, int i) {
        this.kind = i;
        this.activity = fragmentActivity;
        this.viewModel = mapViewModel;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                UpsellManager upsellManager = UpsellManager.getInstance();
                MapViewModel mapViewModel = this.viewModel;
                // Both LiveData values must be set: a null getValue() cast to Integer throws
                // NullPointerException when intValue() is called.
                int intValue = ((Integer) mapViewModel.getSelectedStop().getValue()).intValue();
                int intValue2 = ((Integer) mapViewModel.getStopCount().getValue()).intValue();
                FragmentActivity fragmentActivity = this.activity;
                // getClass() only dereferences the singleton, so a null getInstance() result
                // throws here before the static call runs.
                upsellManager.getClass();
                UpsellManager.showSubscriptionUpsellCountingViews(fragmentActivity, intValue, intValue2);
                return;
            case 1:
                UpsellManager upsellManager2 = UpsellManager.getInstance();
                MapViewModel mapViewModel2 = this.viewModel;
                int intValue3 = ((Integer) mapViewModel2.getSelectedStop().getValue()).intValue();
                int intValue4 = ((Integer) mapViewModel2.getStopCount().getValue()).intValue();
                FragmentActivity fragmentActivity2 = this.activity;
                upsellManager2.getClass();
                UpsellManager.showFreeTrialExperimentAfterRemoteTrigger(fragmentActivity2, intValue3, intValue4);
                return;
            default:
                UpsellManager upsellManager3 = UpsellManager.getInstance();
                MapViewModel mapViewModel3 = this.viewModel;
                int intValue5 = ((Integer) mapViewModel3.getSelectedStop().getValue()).intValue();
                int intValue6 = ((Integer) mapViewModel3.getStopCount().getValue()).intValue();
                FragmentActivity fragmentActivity3 = this.activity;
                upsellManager3.getClass();
                UpsellManager.showSubscriptionUpsellCountingViews(fragmentActivity3, intValue5, intValue6);
                return;
        }
    }
}
