/*
 * Read-only shape of a saved map entry: name, id, creation time, resolved display name and kind.
 */
package app.shortcuts;

import android.content.Context;

import app.consent2.RouteViewModel;

public interface MapItemContract {
    String getName();

    String getId();

    long getTimestamp();

    String getDisplayName(RouteViewModel viewModel, Context context);

    RouteFailureHandler getType();
}
