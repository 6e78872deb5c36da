package app.journey;

import android.content.Context;
import android.view.View;

import app.consent2.ClusterState;
import app.shortcuts.ClusterShortcut;
import app.shortcuts.SavedJourneyStore;

/**
 * The journey result sheet's buttons, chosen by kind: 0 plans again, 1 and 2 change the start,
 * 3 and 4 change the destination, 5 saves or unsaves the journey, 6 opens the time picker.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final JourneyResultFragment fragment;
    public final int kind;

    public FragmentClickListener(JourneyResultFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        JourneyResultFragment fragment = this.fragment;
        // Kinds 1 and 2 share one action, as do 3 and 4. Any kind above 5 opens the time picker.
        switch (kind) {
            case 0:
                // Plans again from the ends currently in the state.
                fragment.startLoading();
                return;
            case 1:
            case 2:
                fragment.onClearFromTapped();
                return;
            case 3:
            case 4:
                fragment.onClearToTapped();
                return;
            case 5:
                toggleSaved();
                return;
            default:
                TimePickerViewModel timeViewModel = fragment.timeViewModel;
                // The picker starts from the chosen time, as from the leave and arrive texts.
                timeViewModel.getDefaultTime().setValue(timeViewModel.getSelectedTime().getValue());
                // "j0" is the fragment's tag in the parent manager.
                new TimePickerFragment().show(fragment.getParentFragmentManager(), "j0");
        }
    }

    /**
     * A journey is saved as a route shortcut under the same name the save button checks: the two
     * ends' POI ids, place names or cluster ids, which are also the ends' ids the drawer opens it by
     * (a place name finds no cluster, so the place's JSON is used). Saving it again removes it.
     */
    private void toggleSaved() {
        JourneyResultFragment fragment = this.fragment;
        Context context = fragment.getContext();
        ClusterState state = fragment.routeViewModel.getState().getValue();
        SavedJourneyStore store = fragment.savedJourneyStore;
        // When any piece is missing, the tap does nothing and shows nothing.
        if (context == null || state == null || state.from == null || state.to == null || store == null) {
            return;
        }
        // A POI id is preferred over a place name, and a place name over the state's own name. For
        // example, an end that has both a POI and a place is named by the POI id.
        String fromName = state.from.poi != null ? state.from.poi.getId() : state.from.place != null ? state.from.place.getName() : state.getFromName();
        String toName = state.to.poi != null ? state.to.poi.getId() : state.to.place != null ? state.to.place.getName() : state.getToName();
        // The same name is used for the check and for storing, so a second tap finds the saved
        // journey and removes it.
        String journeyName = fragment.getString(2131821218, fromName, toName);
        if (store.isSaved(context, journeyName)) {
            store.removeShortcut(context, journeyName);
        } else {
            // Only place ends keep their JSON; POI and cluster ends store null and are found again
            // by their ids.
            String fromPlace = state.from.place != null ? state.from.place.getJson().toString() : null;
            String toPlace = state.to.place != null ? state.to.place.getJson().toString() : null;
            // The field texts are saved as they read at the moment of saving.
            store.addShortcut(context, new ClusterShortcut(journeyName, journeyName, fromName, toName,
                    fragment.fromText.getText().toString(), fragment.toText.getText().toString(), fromPlace, toPlace));
        }
    }
}
