package app.journey;

import android.view.View;

import app.subscription2.Logger2;
import app.tooltip.TooltipManager;

/**
 * The journey result sheet's posted work, chosen by kind: 0 and 4 show the failure view of an
 * offline or online plan, 1 to 3 offer the time, steps and save tips, and 5 sets up the results
 * once the network has loaded.
 */
public final class FragmentRunnable implements Runnable {
    public final JourneyResultFragment fragment;
    public final int kind;

    public FragmentRunnable(JourneyResultFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        JourneyResultFragment fragment = this.fragment;
        // A sheet that has lost its view has nothing to show the work on.
        if (fragment.getContext() == null || fragment.getView() == null) {
            return;
        }
        // Kinds 0 and 4 differ only in their texts. Any kind above 4 sets up the results.
        switch (kind) {
            case 0:
                showFailure(R.string.journey_offline_failure, R.string.journey_offline_failure_detail);
                return;
            case 1:
                // Ids 11 to 13 are the tips' shown flags; they must stay distinct for each tip to
                // be offered once.
                showTip(11, fragment.leaveTimeText, R.string.tooltip_journey_time);
                return;
            case 2:
                showTip(12, fragment.planButton, R.string.tooltip_journey_steps);
                return;
            case 3:
                showTip(13, fragment.saveButton, R.string.tooltip_journey_save);
                return;
            case 4:
                showFailure(R.string.journey_online_failure, R.string.journey_online_failure_detail);
                return;
            default:
                // The results are set up before the sheet is resized, so its height is measured
                // with them in place.
                fragment.setupResults(fragment.getView());
                fragment.adjustHalfExpandedSize();
        }
    }

    /**
     * Stops the loading state and shows the failure view with its title and detail in place of the
     * results; the refresh button plans again.
     */
    private void showFailure(int title, int detail) {
        Logger2.debug("S", "showFailure");
        JourneyResultFragment fragment = this.fragment;
        // The loading state is stopped first, so it does not stay visible behind the failure view.
        fragment.loadingShimmer.stopShimmer();
        fragment.progressIndicator.setVisibility(View.GONE);
        fragment.resultsList.setVisibility(View.GONE);
        fragment.schematicView.setVisibility(View.GONE);
        fragment.planButton.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps their space, so the header does not shift.
        fragment.durationText.setVisibility(View.INVISIBLE);
        fragment.changesText.setVisibility(View.INVISIBLE);
        // While the failure shows, the departure and arrival labels carry its title and detail.
        fragment.departureLabel.setText(title);
        fragment.arrivalLabel.setText(detail);
        fragment.failureContainer.setVisibility(View.VISIBLE);
        // Runs after the visibility changes, so the half-expanded height fits the failure view.
        fragment.adjustHalfExpandedSize();
    }

    /**
     * Offers a tip once, from the second session on, while its anchor is shown.
     */
    private void showTip(int id, View anchor, int text) {
        TooltipManager tooltips = TooltipManager.getInstance();
        // A session count of 1 or more means this is not the first session. A hidden anchor leaves
        // the tip unmarked, so it can still show later.
        if (anchor.getVisibility() == View.VISIBLE && tooltips.getSessionCount() >= 1 && !tooltips.isShown(id)) {
            TooltipManager.createBalloon(fragment, anchor.getContext(), text, 6).build().showAlignBottom(anchor);
            // The tip is marked only after it has been shown.
            tooltips.markShown(id);
        }
    }
}
