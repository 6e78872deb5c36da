package app.consent2;

import android.app.Activity;

import app.location.LocationPermissions;
import app.search.SearchCallbacks;

/**
 * Carries what a background step needs; kind says which step. Kind 0 is the map network load: the
 * route view model to fill, the context the network file is read with and the runnable to run
 * once the network is loaded. Kind 14 is the search screen's location settings check: the
 * activity, the search callbacks and the network.
 */
public final class EventDispatchTask {
    public final int kind;
    public final Object viewModel;
    public final Object context;
    public final Object onLoaded;

    public EventDispatchTask(Object viewModel, Object context, Object onLoaded, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.context = context;
        this.onLoaded = onLoaded;
    }

    /**
     * The answer of a location settings check. For the search screen, usable location with the
     * permission held fetches the last fix for the search callbacks; otherwise the search ends
     * without a result.
     */
    public final void setLocationAvailable(boolean available) {
        // Only kind 14 reacts to the answer; for kind 0 it is ignored.
        if (kind == 14) {
            // For kind 14 the fields hold other types than their names say: viewModel is the
            // activity and context is the search callbacks.
            Activity activity = (Activity) viewModel;
            SearchCallbacks callbacks = (SearchCallbacks) context;
            // Both usable location and the permission are needed. If either is missing, the search
            // ends with a null result instead of waiting.
            if (available && LocationPermissions.hasPermission(activity)) {
                LocationPermissions.getInstance(activity).request(activity, callbacks);
            } else {
                callbacks.onSearchResult(null);
            }
        }
    }
}
