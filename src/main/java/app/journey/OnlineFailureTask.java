/*
 * Reports a failed online request for the fragment by logging the failure and posting a kind 4
 * FragmentRunnable to the activity's UI thread. When the fragment has no activity, only the
 * logging happens.
 */
package app.journey;

import app.logging.Logger2;

public final class OnlineFailureTask {
    public final JourneyResultFragment fragment;
    public final int kind;

    public OnlineFailureTask(JourneyResultFragment fragment, int i) {
        this.kind = i;
        this.fragment = fragment;
    }

    public final void runOnlineFailure() {
        JourneyResultFragment journeyResultFragment = this.fragment;
        // Both branches run identical steps, so the kind value does not change the outcome.
        switch (this.kind) {
            case 0:
                Logger2.debug("S", "online failed");
                Logger2.debug("S", "showOnlineFailure");
                if (journeyResultFragment.getActivity() != null) {
                    journeyResultFragment.getActivity().runOnUiThread(new FragmentRunnable(journeyResultFragment, 4));
                    return;
                }
                return;
            default:
                Logger2.debug("S", "online failed");
                Logger2.debug("S", "showOnlineFailure");
                if (journeyResultFragment.getActivity() != null) {
                    journeyResultFragment.getActivity().runOnUiThread(new FragmentRunnable(journeyResultFragment, 4));
                    return;
                }
                return;
        }
    }
}
