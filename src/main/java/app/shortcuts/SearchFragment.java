/*
 * Runs the screen where the user searches stations and places to set a home, work or shortcut
 * entry. onCreateView reads the search type and an existing shortcut key from the arguments. It
 * then gets activity-scoped view models shared with other screens, plus its own SearchViewModel,
 * and attaches four SearchObserver instances. Those observers rebuild or filter the results and
 * adjust the list's keyboard margin. Results are rebuilt in refreshResults from the recent entries
 * and the loaded transit network. A chosen place goes through onPlaceSelected, which saves it
 * according to the search type and hides the keyboard.
 */
package app.shortcuts;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.Analytics;
import app.action.StopCluster;
import app.action.TransitNetwork;
import app.consent2.MapViewModel;
import app.consent2.RouteViewModel;
import app.directions.Poi;
import app.places.ui.ClickHandler;
import app.search.LayoutListener;
import app.search.PlaceSelectionListener;
import app.search.ResultsAdapter;
import app.search.SearchTextWatcher;
import app.search.SearchViewModel;
import app.ui.listeners.FocusListener;
import com.melvovio.isubway.R;
import logging.Logger2;
import markers.MarkerEntry;
import app.map.Locatable;
import app.util4.CoordinateTransformKt;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class SearchFragment extends Fragment implements PlaceSelectionListener {
	public static final int DEFAULT_TYPE = 0;
	/**
	 * Stays NONE when there are no arguments. If the arguments lack the key it becomes null, and
	 * none of the type checks then match.
	 */
	public SearchType searchType = SearchType.NONE;
	public RecyclerView resultsList;
	public TextInputEditText searchInput;
	public TextInputLayout searchLayout;
	public MapViewModel sharedViewModel;
	public RouteViewModel mapViewModel;
	public ResultsAdapter adapter;
	public RelativeLayout headerLayout;
	public SearchViewModel clusterViewModel;
	public SavedJourneyStore shortcutViewModel;
	/**
	 * Key of a saved shortcut to replace; an empty or null value means there is nothing to remove.
	 */
	public String existingCluster = "";
	public final SearchTextWatcher textWatcher = new SearchTextWatcher(this, 1);

	@Override
	public final void onPlaceSelected(Locatable place) {
		if (getContext() != null) {
			Logger2.debug("N", "onItemClick [" + place.getIdentifier() + "]");
			MapItem mapItem = MapItem.fromItem(place);
			// Stops are fetched for every selection, whatever the search type, using the transit
			// network that RouteViewModel currently holds.
			this.sharedViewModel.fetchBusStops(getContext(), (TransitNetwork) this.mapViewModel.getClusterData().getValue(), place.getIdentifier(), place.getKind());
			SearchType currentType = this.searchType;
			SearchType homeType = SearchType.HOME;
			// HOME and WORK save the place and then publish the type, while SHORTCUT publishes the
			// type before adding the place. NONE or null only fetches stops.
			if (currentType == homeType) {
				Logger2.debug("N", "shortcut (home)");
				this.shortcutViewModel.saveHome(getContext(), mapItem);
				SavedJourneyStore homeShortcuts = this.shortcutViewModel;
				homeShortcuts.getSearchType().setValue(homeType);
			} else {
				SearchType workCheckType = this.searchType;
				SearchType workType = SearchType.WORK;
				if (workCheckType == workType) {
					Logger2.debug("N", "shortcut (work)");
					this.shortcutViewModel.saveWork(getContext(), mapItem);
					SavedJourneyStore workShortcuts = this.shortcutViewModel;
					workShortcuts.getSearchType().setValue(workType);
				} else {
					SearchType shortcutCheckType = this.searchType;
					SearchType shortcutType = SearchType.SHORTCUT;
					if (shortcutCheckType == shortcutType) {
						Logger2.debug("N", "add shortcut");
						SavedJourneyStore shortcuts = this.shortcutViewModel;
						shortcuts.getSearchType().setValue(shortcutType);
						this.shortcutViewModel.addShortcut(getContext(), MapItem.fromItem(place));

						// remove existing shortcut if any
						if (this.existingCluster != null && !this.existingCluster.isEmpty()) {
							Logger2.debug("N", "remove existing shortcut");
							SavedJourneyStore storedShortcuts = this.shortcutViewModel;
							Context context = getContext();
							String existing = this.existingCluster;
							HashMap map = CoordinateTransformKt.loadUserShortcuts(context);
							map.remove(existing);
							// postValue delivers the map to observers later on the main thread,
							// while the save to storage happens directly here.
							storedShortcuts.getShortcuts(context).postValue(map);
							CoordinateTransformKt.saveUserShortcuts(context, map);
						}
					}
				}
			}
		}
		// Runs even when there is no context, so the keyboard is still dismissed after a
		// selection.
		hideKeyboard();
		Analytics.instance.tracker.refresh();
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		View inflate = layoutInflater.inflate(R.layout.search_fragment, viewGroup, false);
		Logger2.debug("N", "onCreateView");
		if (getArguments() != null) {
			this.searchType = (SearchType) getArguments().getSerializable("ARG_searchType");
			// A null argument leaves existingCluster at its empty default.
			if (getArguments().getString("ARG_existingCluster") != null) {
				this.existingCluster = getArguments().getString("ARG_existingCluster");
			}
		}

		// Paired with detach in onDestroy.
		ViewLifecycleHelper.attach();

		// The activity-scoped models are shared with other fragments of the same activity.
		// SearchViewModel is scoped to this fragment and is discarded with it.
		this.sharedViewModel = new ViewModelProvider(this.getActivity()).get(MapViewModel.class);
		this.mapViewModel = new ViewModelProvider(this.getActivity()).get(RouteViewModel.class);
		this.clusterViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
		this.shortcutViewModel = new ViewModelProvider(this.getActivity()).get(SavedJourneyStore.class);
		// Kinds 0 and 1 rebuild the results, 2 filters them, and 3 recalculates the list's bottom
		// margin. Using the view lifecycle owner stops delivery once the view is destroyed.
		this.sharedViewModel.getStops(getContext()).observe(getViewLifecycleOwner(), new SearchObserver(this, 0));
		this.clusterViewModel.getMatches().observe(getViewLifecycleOwner(), new SearchObserver(this, 1));
		this.clusterViewModel.getClusters().observe(getViewLifecycleOwner(), new SearchObserver(this, 2));
		this.sharedViewModel.getTimerId().observe(getViewLifecycleOwner(), new SearchObserver(this, 3));

		ImageButton backButton = inflate.findViewById(R.id.backButton_2);
		backButton.setOnClickListener(new ClickHandler(this, 5));

		this.headerLayout = inflate.findViewById(R.id.headerLayout);
		this.searchInput = inflate.findViewById(R.id.searchInput);
		this.searchInput.setHint(getString(2131821199));
		this.searchInput.requestFocus();
		this.searchInput.setOnFocusChangeListener(new FocusListener(this, 3));
		this.searchInput.addTextChangedListener(this.textWatcher);
		this.searchLayout = inflate.findViewById(R.id.searchLayout);
		this.resultsList = inflate.findViewById(R.id.resultsList_2);
		// Only HOME, WORK and SHORTCUT set a layout hint; NONE keeps the input's own hint.
		SearchType currentType = this.searchType;
		SearchType homeType = SearchType.HOME;
		if (currentType == homeType) {
			this.searchLayout.setHint(getString(2131821220));
		} else {
			SearchType workCheckType = this.searchType;
			SearchType workType = SearchType.WORK;
			if (workCheckType == workType) {
				this.searchLayout.setHint(getString(2131821222));
			} else {
				SearchType shortcutCheckType = this.searchType;
				SearchType shortcutType = SearchType.SHORTCUT;
				if (shortcutCheckType == shortcutType) {
					this.searchLayout.setHint(getString(2131821221));
				}
			}
		}

		if (getContext() != null) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
			this.resultsList.setLayoutManager(linearLayoutManager);
			DividerDecoration dividerDecoration = new DividerDecoration(this.resultsList.getContext(), linearLayoutManager.getOrientation());
			this.resultsList.addItemDecoration(dividerDecoration);
			// Passed to the adapter; it stays false until the transit network has loaded.
			boolean hasLegs = false;
			if (this.mapViewModel.getClusterData().getValue() != null) {
				hasLegs = ((TransitNetwork) this.mapViewModel.getClusterData().getValue()).legData.hasLiveLocation();
			}
			this.adapter = new ResultsAdapter(this.getContext(), hasLegs);
			ResultsAdapter resultsAdapter = this.adapter;
			// The listener is set before the adapter is attached, so it is in place before any row
			// is bound.
			resultsAdapter.listener = this;
			this.resultsList.setAdapter(resultsAdapter);
			// Loading starts only once the adapter exists, because refreshResults skips its update
			// while adapter is null.
			this.clusterViewModel.loadSearchList(getContext(), this.mapViewModel, this.sharedViewModel);
			// Created after the adapter, because the callback reads fragment.adapter on every
			// swipe.
			RecentSwipeCallback swipeCallback = new RecentSwipeCallback(this);
			new ItemTouchHelper(swipeCallback).attachToRecyclerView(this.resultsList);
		}

		inflate.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, inflate, 1));

		return inflate;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		ViewLifecycleHelper.detach();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Reapplies the header offset each time the fragment becomes visible.
		updateTopMargin();
	}

	public final void hideKeyboard() {
		try {
			if (getActivity() != null && getView() != null) {
				InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService("input_method");
				if (inputMethodManager != null) {
					inputMethodManager.hideSoftInputFromWindow(getView().getRootView().getWindowToken(), 0);
				}
				// Setting the keyboard height to 0 triggers SearchObserver kind 3, which resets
				// the list's bottom margin. On API 30+ with a 126 px navigation bar, 0 - 126 is
				// clamped to 0.
				this.sharedViewModel.getTimerId().setValue(0);
			}
		} catch (Exception e) {
			Logger2.error("N", e.getLocalizedMessage());
		}
	}

	public final void filterList() {
		Logger2.debug("N", "filterList");
		ResultsAdapter resultsAdapter = this.adapter;
		// The adapter's filter text and its full visible list are reset before the view model
		// filters by the same text.
		resultsAdapter.filterText = this.searchInput.getText().toString();
		resultsAdapter.visibleItems = resultsAdapter.allItems;
		this.clusterViewModel.filterList(this.searchInput.getText().toString());
	}

	public final void refreshResults() {
		ArrayList recents = (ArrayList) this.sharedViewModel.getStops(getContext()).getValue();
		// Nothing changes until the transit network has loaded, since clusters are resolved from
		// it.
		if (this.sharedViewModel != null && this.mapViewModel.getClusterData().getValue() != null) {
			ArrayList results = new ArrayList();
			if (recents != null) {
				Iterator it = recents.iterator();
				while (it.hasNext()) {
					MarkerEntry entry = (MarkerEntry) it.next();
					if (entry != null) {
						// Entries keep their recent order. Dropped are null entries, entries of
						// other types, clusters that are missing or inactive, and pois not found
						// in the store.
						if ("cluster".equals(entry.type)) {
							StopCluster cluster = ((TransitNetwork) this.mapViewModel.getClusterData().getValue()).findCluster((String) entry.key);
							if (cluster != null && !cluster.inactive) {
								results.add(cluster);
							}
						} else {
							if ("poi".equals(entry.type)) {
								Poi poi = this.mapViewModel.getPoiStore().getPoiForId((String) entry.key);
								if (poi != null) {
									results.add(poi);
								}
							}
						}
					}
				}
			}
			ResultsAdapter resultsAdapter = this.adapter;
			if (resultsAdapter != null) {
				// The recents are passed together with the view model's current matches.
				resultsAdapter.setItems(results, (ArrayList) this.clusterViewModel.getMatches().getValue());
			}
		}
	}

	public final void updateTopMargin() {
		if (!isDetached() && getActivity() != null) {
			try {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.headerLayout.getLayoutParams();
				// The margin comes from an Integer LiveData. A null value, or a headerLayout not
				// yet inflated, throws, and the exception is swallowed so the margin stays as it
				// was.
				layoutParams.topMargin = (Integer) this.sharedViewModel.getSelectedStop().getValue();
				this.headerLayout.setLayoutParams(layoutParams);
			} catch (Exception ignored) {
			}
		}
	}
}
