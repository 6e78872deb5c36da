/*
 * Performs one search screen step on the host SearchFragment, picked by kind, so a single class
 * can be posted to handlers, views or runOnUiThread. Kind 0 starts a place search for the current
 * input text. Kind 3 empties the results after a search that cannot run. Kinds 1, 4 and 5 trigger
 * back navigation. Kind 2 may show a tooltip over the clear button. Any other kind slides the
 * confirm button into view.
 */
package app.search;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;

import app.logging.Logger2;
import app.tooltip.TooltipManager;
import app.util.DisplayUtils;

// Runs one of several search screen tasks, chosen by kind.
public final class SearchAction  implements Runnable {
    /**
     * Values 0 to 5 select explicit branches; every other value falls through to the confirm
     * button animation.
     */
    public final int kind;
    public final SearchFragment host;

    public SearchAction(SearchFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void run() {
        SearchFragment host = this.host;
        switch (this.kind) {
            case 0:
                // With no network the loading indicator is hidden and the pending resultsRunnable
                // is removed from the handler, so no search starts.
                if (DisplayUtils.isNetworkAvailable(host.getContext())) {
                    SearchViewModel listViewModel = host.searchViewModel;
                    Context context = host.getContext();
                    String query = host.searchInput.getText().toString();
                    Logger2.debug("x", "getPlacesSearch");
                    // The network is checked again with the captured context. If that check fails,
                    // kind 3 is posted to the UI thread to clear the result lists.
                    if (context == null) {
                        Logger2.debug("x", "getPlacesSearch null context");
                    } else if (!DisplayUtils.isNetworkAvailable(context)) {
                        Logger2.debug("x", "getPlacesSearch no network. return immediately");
                        if (host.getActivity() != null) {
                            host.getActivity().runOnUiThread(new SearchAction(host, 3));
                        }
                    } else {
                        // Results reach the fragment and view model pair asynchronously. An
                        // exception thrown while building or starting the request is printed and
                        // not rethrown.
                        try {
                            PlaceSearchClient request = new PlaceSearchClient();
                            // The fragment and view model pair receives the search results.
                            request.listener = new kotlin.Pair<>(host, listViewModel);
                            request.fetchPlaces(context, query);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
                host.loadingIndicator.setVisibility(View.GONE);
                host.handler.removeCallbacks(host.resultsRunnable);
                return;
            case 1:
                if (host.getActivity() != null) {
                    host.getActivity().onBackPressed();
                    return;
                }
                return;
            case 2:
                TooltipManager tooltips = TooltipManager.getInstance();
                View anchor = host.clearButton;
                Logger2.debug("t", "showSwapDirectionTooltip");
                // The tooltip needs at least one recorded session and must not already be marked
                // shown. Marking it right after showing keeps it from appearing on later runs.
                if (tooltips.getSessionCount() >= 1 && !tooltips.isShown(10)) {
                    TooltipManager.createBalloon(host, anchor.getContext(), 2131821264, 6).build().showAlignBottom(anchor);
                    tooltips.markShown(10);
                }
                return;
            case 3:
                host.loadingIndicator.setVisibility(View.GONE);
                ResultsAdapter adapter = host.resultsAdapter;
                // Both result lists are emptied and recents and suggestions are switched off
                // before rebuild, so the list redraws without search content.
                adapter.stationResults.clear();
                adapter.streetResults.clear();
                adapter.showRecents = false;
                adapter.showSuggestions = false;
                adapter.rebuild();
                return;
            case 4:
                if (host.getActivity() != null) {
                    host.getActivity().onBackPressed();
                    return;
                }
                return;
            case 5:
                if (host.getActivity() != null) {
                    host.getActivity().onBackPressed();
                    return;
                }
                return;
            default:
                // Runs once per pending update because the flag is cleared first. A confirm button
                // set to GONE (8) is left hidden and the flag stays set.
                if (host.isPendingUpdate && host.confirmButton.getVisibility() != 8) {
                    host.isPendingUpdate = false;
                    host.confirmButton.setVisibility(View.VISIBLE);
                    // The button starts one button height below its place and slides up over 300
                    // ms; fillAfter keeps it at the end position.
                    TranslateAnimation buttonAnimation = new TranslateAnimation(
                            0,
                            0,
                            host.confirmButton.getHeight(),
                            0);
                    buttonAnimation.setDuration(300);
                    buttonAnimation.setFillAfter(true);
                    host.confirmButton.startAnimation(buttonAnimation);
                    return;
                }
                return;
        }
    }
}
