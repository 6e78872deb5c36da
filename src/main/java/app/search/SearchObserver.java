/*
 * Reacts to several of the search fragment's LiveData values, with kind choosing the reaction.
 * Kinds 0 and 1 rerun applySearchQuery, 2 and 3 refresh the result list, and 4 adjusts the list
 * offset. Kind 5 picks the status bar style from an integer state. The default branch sorts the
 * view model's place results, splits them into station and street sections, and rebuilds the
 * adapter's items.
 */
package app.search;

import android.view.View;
import androidx.lifecycle.Observer;

import app.action.ValueExtractor;

import app.directions.Place;

import app.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class SearchObserver implements Observer {

    public final int kind;
    public final SearchFragment host;

    public SearchObserver(SearchFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onChanged(Object o) {
        SearchFragment host = this.host;
        switch (kind) {
            case 0:
                // The casts in kinds 0 to 5 throw ClassCastException if the observer is attached
                // to LiveData of another type.
                String it = (String) o;
                host.applySearchQuery();
                return;
            case 1:
                List<?> it2 = (List<?>) o;
                host.applySearchQuery();
                return;
            case 2:
                ArrayList<?> it3 = (ArrayList<?>) o;
                host.updateResultsList();
                return;
            case 3:
                ArrayList<?> it4 = (ArrayList<?>) o;
                host.updateResultsList();
                return;
            case 4:
                Integer it5 = (Integer) o;
                host.setListKeyboardOffset();
                return;
            case 5:
                Integer it6 = (Integer) o;
                // The Integer is unboxed and widened to float, so only the value 3 matches; a null
                // value would throw on unboxing.
                if (it6 == 3.0f) {
                    host.getResources();
                    // Only state 3 in night mode gets the expanded status bar. Every other case,
                    // including state 3 in day mode, gets the default style.
                    if (DisplayUtils.isNightMode(host.getContext())) {
                        DisplayUtils.applyExpandedStatusBar(host.getActivity().getWindow());
                    } else {
                        DisplayUtils.applyDefaultStatusBar(host.getActivity().getWindow());
                    }
                } else {
                    DisplayUtils.applyDefaultStatusBar(host.getActivity().getWindow());
                }
                host.updateSearchButtonVisibility();
                return;
            default:
                ArrayList<?> list = (ArrayList<?>) o;
                // Both lists start empty. The view model's result list is then sorted in place,
                // keyed by ValueExtractor(1), before being split by type.
                ArrayList<Place> streetList = new ArrayList<>();
                ArrayList<Place> stationsList = new ArrayList<>();
                ((ArrayList<Place>)host.searchViewModel.getResults().getValue())
                        .sort(Comparator.comparing(new ValueExtractor(1)));
                for (Place p : (ArrayList<Place>) host.searchViewModel.getResults().getValue()) {
                    // Only the type exactly equal to "street" goes to streets; every other type
                    // counts as a station, and a null type would throw.
                    if (p.getType().equals("street")) {
                        streetList.add(p);
                    } else {
                        stationsList.add(p);
                    }
                }
                host.loadingIndicator.setVisibility(View.GONE);
                host.resultsAdapter.stationResults.clear();
                host.resultsAdapter.streetResults.clear();
                // items is rebuilt from scratch. Suggestions come first, then either a not-found
                // row with the footer items or the nonempty sections.
                host.resultsAdapter.items.clear();
                host.resultsAdapter.items.addAll(host.resultsAdapter.suggestions);
                host.resultsAdapter.stationResults.addAll(stationsList);
                host.resultsAdapter.streetResults.addAll(streetList);
                host.resultsAdapter.showSuggestions = false;
                host.resultsAdapter.showRecents = false;
                // With both lists empty, one StringResItem message row and the footer items follow
                // the suggestions.
                if (stationsList.isEmpty() && streetList.isEmpty()) {
                    host.resultsAdapter.items.add(new StringResItem(2131821197));
                    host.resultsAdapter.items.addAll(host.resultsAdapter.footerItems);
                } else {
                    if (host.resultsAdapter.isShowingResults() && !stationsList.isEmpty()) {
                        host.resultsAdapter.addSection(2131821194, host.resultsAdapter.stationResults, false);
                    }
                    if (host.resultsAdapter.isShowingResults() && !streetList.isEmpty()) {
                        host.resultsAdapter.addSection(2131821191, host.resultsAdapter.streetResults, false);
                    }
                }
                // A full notifyDataSetChanged is used because items was cleared and refilled
                // rather than changed row by row.
                host.resultsAdapter.notifyDataSetChanged();
                return;
        }
    }
}
