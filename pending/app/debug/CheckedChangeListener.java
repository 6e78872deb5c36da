/*
 * Routes a compound button's checked-state change to one of two behaviours, and casts target to
 * the type that behaviour expects. Kind 0 treats target as a SettingsFragment and switches
 * analytics consent and Crashlytics collection on or off together. Any other kind treats target as
 * a Chip: it first lets the chip's group update its selection, then passes the event on to the
 * chip's own listener. If kind and target's runtime type don't match, the first change throws
 * ClassCastException.
 */
package app.debug;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvovio.analytics.AnalyticsManager;

import app.checkable.CheckedChangeCallback;
import app.checkable.ChipCheckGroup;
import app.helper.ContinuationHelper;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    // Selects which of the listener behaviours this instance runs
    public final int kind;
    /**
     * Cast on every change according to kind, so it must be a SettingsFragment for kind 0 and a
     * Chip for every other kind.
     */
    public final Object target;

    public CheckedChangeListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (this.kind) {
            case 0:
                SettingsFragment mainSettingsFragment = (SettingsFragment) this.target;
                // With no activity attached the toggle does nothing, so no consent change is made
                // and no event is logged.
                if (mainSettingsFragment.getActivity() != null) {
                    if (isChecked) {
                        AnalyticsManager.getInstance().optUserIn(mainSettingsFragment.getActivity());
                        // Here the user is opted in first and the event is logged after; the
                        // opt-out branch below does the reverse, logging before opting out.
                        AnalyticsManager.getInstance().logEvent("Preferences_Analytics_OptIn");
                        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                        return;
                    } else {
                        AnalyticsManager.getInstance().logEvent("Preferences_Analytics_OptOut");
                        AnalyticsManager.getInstance().optUserOut(mainSettingsFragment.getActivity());
                        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
                        return;
                    }
                }
                return;
            default:
                Chip chip = (Chip) this.target;
                // The internal callback must be a ContinuationHelper whose target is the
                // ChipCheckGroup; any other implementation fails the cast on the next line.
                CheckedChangeCallback internalListener = chip.onCheckedChangeListenerInternal;
                if (internalListener != null) {
                    ChipCheckGroup group = (ChipCheckGroup) ((ContinuationHelper) internalListener).target;
                    // check and uncheck report whether the group's state changed, and the group
                    // notifies its listeners only when it did; uncheck also receives the group's
                    // selectionRequired flag.
                    if (isChecked ? group.check(chip) : group.uncheck(chip, group.selectionRequired)) {
                        group.notifyCheckedStateChanged();
                    }
                }
                // The chip's public listener runs after the group has been updated, so it sees the
                // group's new selection.
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = chip.onCheckedChangeListener;
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                    return;
                }
                return;
        }
    }
}
