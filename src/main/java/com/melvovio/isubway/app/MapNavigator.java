/*
 * Coordinates the home screen's fragment back stack, its bottom-sheet cards, its two side drawers
 * and its two map fragments. Each show method for a card hides the other cards at once and raises
 * its own after an 800 ms post on the shared handler. Fragment changes go through replaceFragment,
 * which picks a container, optionally pushes a back stack entry and writes the tag into the map
 * view model's map type; navigateBack, popBackStackSafely and popToRoot update that value after
 * pops. navigateBack decides, in a fixed order, whether a back press closes a drawer, lowers a
 * sheet or pops the stack, and clears view-model state for the page it leaves. The public fields
 * must be assigned before the methods that use them run.
 */
package com.melvovio.isubway.app;

import app.action.Leg;
import app.consent2.ClusterState;
import app.consent2.MapAction;
import app.consent2.MapViewModel;
import app.consent2.RouteEndpoint;
import app.consent2.RouteViewModel;
import app.callback.DrawerCallback;
import com.melvovio.isubway.R;
import drawer.DrawerEventListener;
import app.debug.WebViewFragment;
import app.enums.EnumIndex;
import app.journey.RouteStepsFragment;
import app.logging.Logger2;
import app.map.MapFragment;
import app.map.MapFragment2;
import app.search.SearchFragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.transition.AutoTransition;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.view.BottomSheetBehaviour;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class MapNavigator implements DrawerCallback {
    public static final int NONE = 0;
    private static final int SHEET_HIDDEN = BottomSheetBehavior.STATE_HIDDEN;
    private static final String TAG = "h";
    /**
     * Set when a back press starts collapsing the search sheet; while it is true navigateBack
     * returns "search" at once and does nothing else. The sheet callback added at that moment
     * receives this navigator.
     */
    public boolean isDismissingSearch = false;
    /**
     * Set by the step-through exit button, which logs the exit itself, so the back press it
     * triggers does not log it a second time.
     */
    public boolean exiting = false;
    /**
     * The card behaviours. Several methods check only stationSheet or placeSheet for null before
     * using the others, so all of them are expected to be bound together.
     */
    public BottomSheetBehavior searchSheet;
    public BottomSheetBehavior detailSheet;
    public BottomSheetBehavior stationSheet;
    public BottomSheetBehavior routeSheet;
    public BottomSheetBehavior placeSheet;
    public DrawerLayout drawerLayout;
    public NavigationView leftDrawerView;
    public NavigationView rightDrawerView;
    public FragmentManager fragmentManager;
    public Fragment googleMapFragment;
    public final ArrayList<DrawerEventListener> pendingList = new ArrayList<DrawerEventListener>();
    /**
     * Runs the delayed sheet raises; it must be set before any show method for a card is called.
     */
    public Handler handler;
    /**
     * Weak references to the two view models. Many branches call get() and use the result without
     * a null check, so the view models must stay alive while navigation runs.
     */
    public WeakReference<MapViewModel> mainViewModelRef;
    public WeakReference<RouteViewModel> routeViewModelRef;
    /**
     * The in-app map fragment, added under tag "melvovioMap"; googleMapFragment is the other map,
     * under "googleMap". Both sit in fragment_root, and switchMap shows one and hides the other.
     */
    public Fragment melvovioMapFragment;

    /**
     * Hides the station, place and detail cards now and raises the route card after 800 ms. It
     * returns early when stationSheet is unbound; otherwise placeSheet and detailSheet must be
     * bound too.
     */
    public final void showRouteSheet() {
        Logger2.debug(TAG, "showRouteSheet");
        if (stationSheet == null) {
            return;
        }
        if (stationSheet.getState() != SHEET_HIDDEN) {
            stationSheet.setState(SHEET_HIDDEN);
        }
        if (placeSheet.getState() != SHEET_HIDDEN) {
            placeSheet.setState(SHEET_HIDDEN);
        }
        if (detailSheet.getState() != SHEET_HIDDEN) {
            detailSheet.setState(SHEET_HIDDEN);
        }
        // The runnable checks routeSheet again because the field may change during the delay; the
        // delay makes the route card rise after the other cards have started hiding.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (routeSheet != null) {
                    if (routeSheet.getState() != 3) {
                        routeSheet.setState(3);
                    }
                }
            }
        }, 800);
    }

    /**
     * Same pattern as showRouteSheet, but every other sheet is checked for null, and the station
     * card ends collapsed rather than fully raised. The handler must still be set.
     */
    public final void showStationSheet() {
        Logger2.debug(TAG, "showStationSheet");
        long delay = 800L;
        if ((routeSheet != null) && (routeSheet.getState() != SHEET_HIDDEN)) {
            routeSheet.setState(SHEET_HIDDEN);
        }
        if ((placeSheet != null) && (placeSheet.getState() != SHEET_HIDDEN)) {
            placeSheet.setState(SHEET_HIDDEN);
        }
        if ((detailSheet != null) && (detailSheet.getState() != SHEET_HIDDEN)) {
            detailSheet.setState(SHEET_HIDDEN);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stationSheet != null) {
                    if (stationSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                        stationSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            }
        }, delay);
    }

    /**
     * Toggles which of the two maps is visible. A missing reference is first looked up by tag in
     * the fragment manager and otherwise created. If the in-app map is hidden, it is shown and the
     * other map hidden; otherwise the other map is shown if it is already added. Any exception is
     * logged and the switch abandoned, leaving the display as it was.
     */
    public final void switchMap(ImageButton shared) {
        Logger2.debug(TAG, "switch map");
        try {
            if (melvovioMapFragment == null) {
                Logger2.debug(TAG, "switch map -  no melvovio map, reload");
                if (fragmentManager != null) {
                    Logger2.debug(TAG, "switch map -  no melvovio map, find tag");
                    melvovioMapFragment = fragmentManager.findFragmentByTag("melvovioMap");
                    if (melvovioMapFragment == null) {
                        Logger2.debug(TAG, "switch map -  no melvovio map found, load from scratch");
                        // Creating the in-app map here also pops the whole back stack; see
                        // openMelvovioMap.
                        openMelvovioMap();
                    }
                } else {
                    Logger2.debug(TAG, "switch map -  no melvovio map, load from scratch");
                    openMelvovioMap();
                }
            }

            if (googleMapFragment == null) {
                Logger2.debug(TAG, "switch map -  no google map, reload");
                if (fragmentManager != null) {
                    Logger2.debug(TAG, "switch map -  no google map, find tag");
                    googleMapFragment = fragmentManager.findFragmentByTag("googleMap");
                    if (googleMapFragment == null) {
                        Logger2.debug(TAG, "switch map -  no google map found, load from scratch");
                        // Adds this map as the primary one, which hides the in-app map set just
                        // above in the same transaction.
                        openGoogleMap(true, false);
                    }
                } else {
                    Logger2.debug(TAG, "switch map -  no google map, load from scratch");
                    openGoogleMap(true, false);
                }
            }
            if ((melvovioMapFragment != null) && (googleMapFragment != null)) {
                final FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (shared != null) {
                    // The button becomes a shared element under the transition name from
                    // resources, so it can animate across the switch.
                    transaction.addSharedElement(shared, shared.getResources().getString(R.string.map_button_transition));
                }
                // Reordering must be allowed for fragment shared element transitions to run.
                transaction.setReorderingAllowed(true);
                Logger2.debug(TAG, "switch map - our map [" + melvovioMapFragment.isAdded() + "] [" + melvovioMapFragment.isDetached() + "] [" + melvovioMapFragment.isHidden() + "]");
                Logger2.debug(TAG, "switch map - google's map [" + googleMapFragment.isAdded() + "] [" + googleMapFragment.isDetached() + "] [" + googleMapFragment.isHidden() + "]");
                if (melvovioMapFragment.isHidden()) {
                    Logger2.debug(TAG, "switch map -show our map");
                    transaction.show(melvovioMapFragment).hide(googleMapFragment);
                } else {
                    Logger2.debug(TAG, "switch map -show google's map");
                    if (googleMapFragment.isAdded()) {
                        transaction.show(googleMapFragment).hide(melvovioMapFragment);
                    } else {
                        // openGoogleMap adds the map in its own transaction and hides the in-app
                        // map there, so the transaction committed below carries no show or hide
                        // operations.
                        openGoogleMap(true, false);
                    }
                }
                transaction.commit();
            } else {
                Logger2.warn(TAG, "switch map failed due to null map(s)");
            }
        } catch (Exception exception) {
            Logger2.warn(TAG, "switch map failed due to an exception :(");
            exception.printStackTrace();
        }
    }

    /**
     * Places the fragment in the container that replaceFragment picks for position 4, with
     * slide-up and slide-down animations for both push and pop. It pushes the fragment under tag
     * and then raises the station card.
     */
    public final void switchStationSheetTo(Fragment fragment, String tag) {
        com.google.android.material.datepicker.e.n("switchStationSheetTo [", tag, "]", TAG);
        replaceFragment(fragment, 4, tag, true, R.anim.slide_in_up, R.anim.slide_out_down, R.anim.slide_in_up, R.anim.slide_out_down, null);
        showStationSheet();
    }

    /**
     * Dismisses the fragment with this tag only when the tag is also the top back stack name
     * ("map" when the stack is empty). A fragment that is not a DialogFragment fails the cast; the
     * error is printed and nothing else happens. tag must be non-null.
     */
    public final void dismissDialogIfTop(String tag) {
        if (tag.equals(topBackStackName())) {
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                try {
                    DialogFragment dialogFragment = (DialogFragment) fragment;
                    dialogFragment.dismiss();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Acts only while the right drawer is open. It clears any lock on that drawer, closes it, and
     * unlocks the left drawer, which openRouteSearch locks.
     */
    public final void closeRightDrawer() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(rightDrawerView)) {
                lockRightDrawer(false);
                drawerLayout.closeDrawer(rightDrawerView);
                setLeftDrawerLocked(false);
            }
        }
    }

    /**
     * Builds one line per entry, bottom first; for example a stack of route then station gives
     * "[0] [route]\n[1] [station]\n". navigateBack searches this text for "place" as a plain
     * substring.
     */
    public final String backStackDescription() {
        String message = "";
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            message += "[" + i + "] [" + fragmentManager.getBackStackEntryAt(i).getName() + "]\n";
        }
        return message;
    }

    /**
     * The in-app map wins when both maps are shown. Returns "" when neither map is held or both
     * are hidden.
     */
    public final String visibleMapTag() {
        if ((melvovioMapFragment != null) && (!melvovioMapFragment.isHidden())) {
            return "melvovioMap";
        } else if ((googleMapFragment != null) && (!googleMapFragment.isHidden())) {
            return "googleMap";
        } else {
            return "";
        }
    }

    /**
     * Drops an open station, route or place card to its collapsed height so the map shows; a
     * hidden card stays hidden.
     */
    public final void minimiseStationCard() {
        minimise(stationSheet);
    }

    public final void minimiseRouteCard() {
        minimise(routeSheet);
    }

    public final void minimisePlaceCard() {
        minimise(placeSheet);
    }

    /**
     * sheet must be non-null.
     */
    private static void minimise(BottomSheetBehavior sheet) {
        if (sheet.getState() != SHEET_HIDDEN) {
            sheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * With an empty stack this returns "map", the same name popToRoot publishes. An entry pushed
     * with a null tag returns null here.
     */
    public final String topBackStackName() {
        String name;
        if (fragmentManager.getBackStackEntryCount() == 0) {
            name = "map";
        } else {
            name = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        }
        return name;
    }

    /**
     * Only stationSheet is checked for null; when it is bound, the route, place and detail sheets
     * must be bound too.
     */
    public final void hideAllCards() {
        Logger2.debug(TAG, "hideAllCards");
        if (stationSheet == null) {
            return;
        }
        if (stationSheet.getState() != SHEET_HIDDEN) {
            stationSheet.setState(SHEET_HIDDEN);
        }
        if (routeSheet.getState() != SHEET_HIDDEN) {
            routeSheet.setState(SHEET_HIDDEN);
        }
        if (placeSheet.getState() != SHEET_HIDDEN) {
            placeSheet.setState(SHEET_HIDDEN);
        }
        if (detailSheet.getState() != SHEET_HIDDEN) {
            detailSheet.setState(SHEET_HIDDEN);
        }
    }

    public final boolean matchesActiveFragment(String tag) {
        return com.google.android.material.datepicker.e.p(mainViewModelRef.get(), tag);
    }

    /**
     * drawerLayout must be bound.
     */
    public final boolean isLeftDrawerOpen() {
        return drawerLayout.isDrawerOpen(leftDrawerView);
    }

    /**
     * Locks the left drawer closed, or unlocks it. Does nothing before the drawer layout is set,
     * unlike lockLeftDrawer.
     */
    public final void setLeftDrawerLocked(boolean nextLocked) {
        if (drawerLayout != null) {
            if (nextLocked) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, leftDrawerView);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftDrawerView);
            }
        }
    }

    /**
     * Locks the left drawer open, unlike setLeftDrawerLocked, which locks it closed; unlocking is
     * the same in both. drawerLayout must be bound.
     */
    public final void lockLeftDrawer(boolean nextLocked) {
        if (nextLocked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, leftDrawerView);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, leftDrawerView);
        }
    }

    /**
     * Mirror of setLeftDrawerLocked for the right drawer: locks it closed or unlocks it, and does
     * nothing without a layout.
     */
    public final void setRightDrawerLocked(boolean nextLocked) {
        if (drawerLayout != null) {
            if (nextLocked) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightDrawerView);
            } else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawerView);
            }
        }
    }

    /**
     * Locks the right drawer open or unlocks it. There is no null check, so drawerLayout must be
     * bound.
     */
    public final void lockRightDrawer(boolean nextLocked) {
        if (nextLocked) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, rightDrawerView);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightDrawerView);
        }
    }

    /**
     * Handles one back press. It returns the popped back stack name, "search" while the search
     * sheet is collapsing, or null when the press only closed a drawer or lowered a card. It tries
     * these cases in order: search already dismissing, right drawer open, left drawer open, search
     * sheet expanded or half-expanded, station card expanded, place card expanded, route card
     * expanded, and last a plain pop with cleanup for the page left. Apart from the early "search"
     * return, it ends by writing the new top name into the map type.
     */
    public final String navigateBack(FragmentActivity activity) {
        String fragment = "map";
        boolean isBackFromBackStack = true;
        Logger2.debug(TAG, "navigateBack");
        Logger2.debug(TAG, "navigateBack backstack count [" + fragmentManager.getBackStackEntryCount() + "]");
        if (isDismissingSearch) {
            Logger2.debug(TAG, "navigateBack search already dismissing, so ignore");
            return "search";
        } else if ((drawerLayout != null) && (drawerLayout.isDrawerOpen(rightDrawerView))) {
            // Pages opened inside the right drawer are popped one at a time; any other top entry
            // means the press closes the drawer itself.
            if ("abouturl".equals(topBackStackName()) || "subscription".equals(topBackStackName()) || "debug".equals(topBackStackName())) {
                fragment = topBackStackName();
                fragmentManager.popBackStackImmediate();
            } else {
                isBackFromBackStack = false;
                drawerLayout.closeDrawer(rightDrawerView);
                AnalyticsManager.getInstance().logEvent("MapView_Main");
            }
            Logger2.debug(TAG, "navigateBack within right drawer");
        } else if ((drawerLayout != null) && (drawerLayout.isDrawerOpen(leftDrawerView))) {
            // The same rule for the left drawer, whose own pages are the shortcut search and the
            // remote document and URL pages.
            if ("shortcutSearch".equals(topBackStackName()) || "remotePdf".equals(topBackStackName()) || "remoteurl".equals(topBackStackName())) {
                fragment = topBackStackName();
                fragmentManager.popBackStackImmediate();
            } else {
                isBackFromBackStack = false;
                drawerLayout.closeDrawer(leftDrawerView);
                AnalyticsManager.getInstance().logEvent("MapView_Main");
            }
            Logger2.debug(TAG, "navigateBack within left drawer");
        } else if ((searchSheet != null) && ((searchSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) || (searchSheet.getState() == BottomSheetBehavior.STATE_HALF_EXPANDED))) {
            Logger2.debug(TAG, "navigateBack popped search");
            isDismissingSearch = true;
            fragment = "search";
            AnalyticsManager.getInstance().logEvent("MapView_Main");
            ((BottomSheetBehaviour) searchSheet).addCallback(new PanelSheetCallback(this));
            Logger2.debug(TAG, "navigateBack start search collapse");
            searchSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else if ((stationSheet != null) && (stationSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)) {
            Logger2.debug(TAG, "close station info");
            isBackFromBackStack = false;
            AnalyticsManager.getInstance().logEvent("MapView_Main");
            if (topBackStackName().equals("station_rail_info") || topBackStackName().equals("station_bus_info")) {
                popBackStackSafely();
            }
            if ((mainViewModelRef.get() != null) && (mainViewModelRef.get().getGridColumns().getValue() != null)) {
                stationSheet.setState((Integer) mainViewModelRef.get().getGridColumns().getValue());
            } else {
                stationSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            }
        } else if ((placeSheet != null) && (placeSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)) {
            Logger2.debug(TAG, "close place sheet");
            isBackFromBackStack = false;
            AnalyticsManager.getInstance().logEvent("MapView_Main");
            placeSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        } else if ((routeSheet != null) && (routeSheet.getState() == BottomSheetBehavior.STATE_EXPANDED)) {
            Logger2.debug(TAG, "close route info");
            isBackFromBackStack = false;
            AnalyticsManager.getInstance().logEvent("MapView_Main");
            routeSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        } else {
            for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
                Logger2.debug(TAG, androidx.appcompat.app.e.s(i, "backstack [", "] is [").append(fragmentManager.getBackStackEntryAt(i).getName()).append("]").toString());
            }
            // The name is read before the pop so the cleanup below matches the page being left.
            // With an empty stack the name is "map", the pop does nothing and no branch matches.
            fragment = topBackStackName();
            com.google.android.material.datepicker.e.m("top fragment = ", fragment, TAG);
            fragmentManager.popBackStackImmediate();
            // Leaving the route page clears its point detail, pending items and map drawing, then
            // resets the route. Both view model references must still be alive.
            if ("route".equals(fragment)) {
                Logger2.debug(TAG, "popped route");
                RouteViewModel routeViewModel = routeViewModelRef.get();
                MapViewModel mapViewModel = mainViewModelRef.get();
                Logger2.debug("f", "clearSelectedRouteFromMap");
                routeViewModel.getPoiDetail().setValue(null);
                routeViewModel.getPendingItems().setValue(new ArrayList<>());
                mapViewModel.getBusStatus().setValue(MapAction.ACTION_CLEAR);
                // The fresh state keeps only the previous selection; leg and route are set to null
                // explicitly.
                ClusterState selection = new ClusterState();
                if (routeViewModel.getState().getValue() != null) {
                    Logger2.debug("f", "clearSelectedRouteFromMap selected is [" + ((ClusterState) routeViewModel.getState().getValue()).selected + "]");
                    selection.selected = ((ClusterState) routeViewModel.getState().getValue()).selected;
                }
                selection.leg = null;
                selection.route = null;
                routeViewModel.getState().setValue(selection);
                // route back so reset route data
                routeViewModelRef.get().resetRoute();
            } else if ((fragment != null) && (fragment.startsWith("station_"))) {
                Logger2.debug(TAG, "popped busy data form");
                stationSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            } else if ("place".equals(fragment)) {
                Logger2.debug(TAG, "popped place sheet");
                // The container view is emptied only while the activity is alive, because
                // findViewById would fail on a destroyed activity.
                if ((activity != null) && (!activity.isDestroyed())) {
                    FrameLayout placePanel = activity.findViewById(R.id.fragment_station_sheet);
                    placePanel.removeAllViews();
                }
                routeViewModelRef.get().clearSelection();
                AnalyticsManager.getInstance().logEvent("CardView_Place_Closed");
            } else if ("station".equals(fragment)) {
                Logger2.debug(TAG, "popped station info");
                if ((activity != null) && (!activity.isDestroyed())) {
                    FrameLayout stationPanel = activity.findViewById(R.id.fragment_station_sheet);
                    stationPanel.removeAllViews();
                }
                // Any entry whose name contains "place" counts, so a place page anywhere below
                // keeps its card.
                if (!backStackDescription().contains("place")) {
                    routeViewModelRef.get().clearSelection();
                } else {
                    // we were busy looking at the station info on top of the selected place
                    routeViewModelRef.get().resetRoute();
                    showPlaceSheet();
                }
                AnalyticsManager.getInstance().logEvent("CardView_StationInfo_Closed");
            } else if ("stepthrough".equals(fragment)) {
                Logger2.debug(TAG, "popped step thru");
                // setExiting(true) from the exit button skips this duplicate log; the flag is
                // cleared either way for the next exit.
                if (!exiting) {
                    AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Exit");
                }
                exiting = false;
                // Only when both route ends are set is {"action":"back"} posted to the route JSON
                // live data and the route card raised again.
                if ((routeViewModelRef.get().getFromText() != null) && (routeViewModelRef.get().getEndText() != null)) {
                    MutableLiveData<JSONObject> intents = mainViewModelRef.get().getRouteJson();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("action", "back");
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                    }
                    intents.setValue(json);
                    showRouteSheet();
                }
            }
        }
        // Presses that only closed a drawer or lowered a card report null to the caller.
        if (!isBackFromBackStack) {
            fragment = null;
        }
        // Publishes the top name after the change; for example, popping the last entry publishes
        // "map".
        if ((mainViewModelRef != null) && (mainViewModelRef.get() != null)) {
            Logger2.debug(TAG, "set active fragment [" + topBackStackName() + "]");
            mainViewModelRef.get().getMapType().setValue(topBackStackName());
        }
        Logger2.debug(TAG, "backstack count [" + fragmentManager.getBackStackEntryCount() + "]");
        return fragment;
    }

    /**
     * Opens a web page with the four values as fragment arguments. It is pushed under "abouturl",
     * one of the names navigateBack pops while the right drawer is open.
     */
    public final void showWebPage(String url, String title, String analyticsid, String source) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("name", title);
        bundle.putString("source", source);
        bundle.putString("analyticsid", analyticsid);
        webViewFragment.setSharedElementEnterTransition(new AutoTransition());
        webViewFragment.setSharedElementReturnTransition(new AutoTransition());
        webViewFragment.setArguments(bundle);
        replaceFragment(webViewFragment, 3, "abouturl", true, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right, "aboutUrl");
    }

    // The names HomeActivity and the home-screen helpers use for the calls above.

    /** The journey result screen's names for hiding its sheet, opening the search and the steps. */
    public final void hideRouteSheet() {
        if (routeSheet != null && routeSheet.getState() != SHEET_HIDDEN) {
            routeSheet.setState(SHEET_HIDDEN);
        }
    }

    /**
     * The station card, once bound, shows its sheet only while the station page is the active
     * one: a card bound under a route page (its sheet raised by a late station-sheet move) leaves
     * the route sheet up.
     */
    public final void onStationSelected() {
        if (matchesActiveFragment("station")) {
            showStationSheet();
        }
    }

    /** Hides the station sheet when it is bound. */
    public final void hideSheet() {
        if (stationSheet != null && stationSheet.getState() != SHEET_HIDDEN) {
            stationSheet.setState(SHEET_HIDDEN);
        }
    }

    /**
     * The map's floating buttons are hidden while a station page that covers the map is shown and
     * shown again when it closes: the locate-me button of the home layout, and the category button
     * when the home screen has set one.
     */
    public View categoryFab;

    /**
     * GONE rather than INVISIBLE, so the button gives up its layout space. Nothing happens until
     * categoryFab is set.
     */
    public final void hideCategoryFAB(boolean hide) {
        if (categoryFab != null) {
            categoryFab.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public final void hideLocationFAB(boolean hide) {
        // The locate-me button is looked up under the drawer layout on each call; a missing layout
        // or view makes this a no-op.
        View fab = drawerLayout == null ? null : drawerLayout.findViewById(R.id.fab);
        if (fab != null) {
            fab.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /** The about drawer opens from the end edge. */
    public final int drawerGravity = GravityCompat.END;

    /** The open side drawer: the shortcuts drawer while it is open, else the about drawer. */
    public final View getDrawerContent() {
        // When neither drawer is open, or no layout is bound, this returns the right drawer view.
        return drawerLayout != null && drawerLayout.isDrawerOpen(leftDrawerView) ? leftDrawerView : rightDrawerView;
    }

    /** Kept: 19 first-commit calls use this name (lines-kept limit). */
    public final boolean isDrawerOpen() {
        // drawerLayout must be bound.
        return drawerLayout.isDrawerOpen(rightDrawerView);
    }

    public final void setExiting(boolean exiting) {
        this.exiting = exiting;
    }

    /**
     * After the activity is recreated, shows the sheet that belongs to the back stack entry on
     * top, the same way a dismissed search does.
     */
    public final void restorePanels() {
        // Any other top name, including "map" for an empty stack, leaves the sheets as they are.
        if ("route".equals(topBackStackName())) {
            showRouteSheet();
        } else if ("station".equals(topBackStackName())) {
            showStationSheet();
        } else if ("place".equals(topBackStackName())) {
            showPlaceSheet();
        }
    }

    /**
     * Passes zero for every animation id, so neither setCustomAnimations branch in replaceFragment
     * runs.
     */
    public final void showFragment(Fragment frag, int pos, String tag, boolean newFragment) {
        replaceFragment(frag, pos, tag, newFragment, 0, 0, 0, 0, null);
    }

    /**
     * Does nothing without a fragment manager. The position becomes an ordinal through
     * EnumIndex.ordinalOf, and the switch picks a container for it; any ordinal not listed, such
     * as 1 or 7, uses fragment_root. With newFragment the entry is pushed under tag and the map
     * type set to tag at once. Otherwise, when tag is already on top, that entry is popped and the
     * new one pushed under the same name, so the stack depth stays the same. In any other case the
     * replace is committed with no back stack entry.
     */
    public final void replaceFragment(Fragment fragment, int pos, String tag, boolean newFragment, int enter, int exit, int popEnter, int popExit, String shareElement) {
        if (fragmentManager != null) {
            int containerId = R.id.fragment_root;
            int typeOfFragment = EnumIndex.ordinalOf(pos);
            switch (typeOfFragment) {
                case 0:
                    containerId = R.id.shortcuts_container;
                    break;
                case 8:
                    containerId = R.id.search_sheet_container;
                    break;
                case 2:
                    containerId = R.id.right_drawer_container;
                    break;
                case 3:
                    containerId = R.id.fragment_station_sheet;
                    break;
                case 4:
                    containerId = R.id.route_sheet_container;
                    break;
                case 5:
                    containerId = R.id.place_sheet_container;
                    break;
                case 6:
                    containerId = R.id.step_sheet_container;
                    break;
                default:
                    containerId = R.id.fragment_root;
                    break;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // All four animations apply only when every id is non-zero. With just enter and exit
            // set, pops run with no animation.
            if ((enter != 0) && (exit != 0) && (popEnter != 0) && (popExit != 0)) {
                transaction.setCustomAnimations(enter, exit, popEnter, popExit);
            } else if ((enter != 0) && (exit != 0)) {
                transaction.setCustomAnimations(enter, exit);
            }
            transaction.replace(containerId, fragment, tag);
            if (newFragment) {
                transaction.addToBackStack(tag);
                if ((mainViewModelRef != null) && (mainViewModelRef.get() != null)) {
                    mainViewModelRef.get().getMapType().setValue(tag);
                }
            } else if (topBackStackName().equals(tag)) {
                // Replace current fragment
                FragmentManager.BackStackEntry top = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1);
                int backStackId = top.getId();
                // The pop runs at once, before this transaction commits, so the commit pushes the
                // replacement where the old entry was.
                fragmentManager.popBackStackImmediate(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.addToBackStack(tag);
            }
            // commit throws IllegalStateException once the activity has saved its state; that case
            // is logged and the change dropped.
            try {
                transaction.commit();
            } catch (IllegalStateException exception) {
                Logger2.warn(TAG, "Caught exception opening fragment with activity in background, ignore");
                exception.printStackTrace();
            }
        }
    }

    /**
     * With force, a new map fragment always replaces the reference. Otherwise a fragment already
     * tagged "googleMap" is reused, and if it is already added nothing more happens. The fragment
     * is then added to fragment_root: as primary it hides the in-app map, otherwise it hides
     * itself. commitAllowingStateLoss lets this run even after state is saved.
     */
    public final void openGoogleMap(boolean isPrimary, boolean force) {
        Logger2.debug(TAG, "switch map - openGoogleMap");
        if (force) {
            Logger2.debug(TAG, "switch map - openGoogleMap recreate");
            MapFragment fragment = new MapFragment();
            fragment.setSharedElementEnterTransition(new androidx.transition.AutoTransition());
            fragment.setSharedElementReturnTransition(new androidx.transition.AutoTransition());
            googleMapFragment = fragment;
        } else {
            googleMapFragment = fragmentManager.findFragmentByTag("googleMap");
            if (googleMapFragment == null) {
                Logger2.debug(TAG, "switch map - create new google map");
                MapFragment fragment = new MapFragment();
                fragment.setSharedElementEnterTransition(new androidx.transition.AutoTransition());
                fragment.setSharedElementReturnTransition(new androidx.transition.AutoTransition());
                googleMapFragment = fragment;
            }
            if (googleMapFragment.isAdded()) {
                Logger2.debug(TAG, "switch map - open google map, already added, return");
                return;
            }
        }
        if (fragmentManager != null) {
            if (isPrimary) {
                Logger2.debug(TAG, "switch map - load and show google's map");
                // Primary mode needs melvovioMapFragment to be set, because it is hidden in this
                // same transaction.
                fragmentManager.beginTransaction()
                        .add(R.id.fragment_root, googleMapFragment, "googleMap")
                        .hide(melvovioMapFragment)
                        .commitAllowingStateLoss();
            } else {
                Logger2.debug(TAG, "switch map - load and hide google's map");
                fragmentManager.beginTransaction()
                        .add(R.id.fragment_root, googleMapFragment, "googleMap")
                        .hide(googleMapFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Acts only while no in-app map is held. It queues pops of every back stack entry by id,
     * publishes the top name, then adds a new in-app map to fragment_root under "melvovioMap".
     */
    public final void openMelvovioMap() {
        if (melvovioMapFragment == null) {
            MapFragment2 fragment = new MapFragment2();
            fragment.setSharedElementEnterTransition(new androidx.transition.AutoTransition());
            fragment.setSharedElementReturnTransition(new androidx.transition.AutoTransition());
            // lose the backstack
            int count = fragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; ++i) {
                int backStackId = fragmentManager.getBackStackEntryAt(i).getId();
                fragmentManager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            if ((mainViewModelRef != null) && (mainViewModelRef.get() != null)) {
                mainViewModelRef.get().getMapType().setValue(topBackStackName());
            }
            melvovioMapFragment = fragment;
            if (!melvovioMapFragment.isAdded()) {
                if (fragmentManager != null) {
                    fragmentManager.beginTransaction()
                            .add(R.id.fragment_root, melvovioMapFragment, "melvovioMap")
                            .commit();
                }
            }
        }
    }

    /**
     * Stores the leg and the start flag on the route view model before the steps page is created.
     * It then pushes that page under "stepthrough", the name navigateBack cleans up after.
     */
    public final void openRouteStepThrough(Leg config, Boolean start) {
        Logger2.debug(TAG, "openRouteStepThrough");
        routeViewModelRef.get().defaultClusterConfig = config;
        routeViewModelRef.get().started = start;
        RouteStepsFragment fragment = new RouteStepsFragment();
        showFragment(fragment, 7, "stepthrough", true);
    }

    /**
     * Locks both drawers closed so neither can open over the search. It stores the endpoint mode
     * on the route view model, collapses the search sheet and pushes a search page under "search".
     * searchSheet must be bound.
     */
    public final void openRouteSearch(RouteViewModel route, RouteEndpoint mode) {
        setRightDrawerLocked(true);
        setLeftDrawerLocked(true);
        // set the search mode
        route.getModeLive().setValue(mode);
        searchSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        SearchFragment fragment = new SearchFragment();
        fragment.setSharedElementEnterTransition(new AutoTransition());
        fragment.setSharedElementReturnTransition(new AutoTransition());
        showFragment(fragment, 9, "search", true);
    }

    public final void openShortcutSearch(Bundle bundle) {
        app.shortcuts.SearchFragment fragment = new app.shortcuts.SearchFragment();
        fragment.setSharedElementEnterTransition(new AutoTransition());
        fragment.setSharedElementReturnTransition(new AutoTransition());
        fragment.setArguments(bundle);
        // Pushed under "shortcutSearch", a name navigateBack pops while the left drawer is open.
        replaceFragment(fragment, 1, "shortcutSearch", true, 2130772043, 2130772021, R.anim.slide_in_down, R.anim.slide_out_up, null);
    }

    public final void openLeftDrawer() {
        if (drawerLayout != null) {
            // Opens only when the left drawer is not locked closed and the right drawer is closed.
            // It then locks the right drawer closed so both cannot be open together.
            if ((drawerLayout.getDrawerLockMode(leftDrawerView) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) &&
                    (!drawerLayout.isDrawerOpen(rightDrawerView))) {
                drawerLayout.openDrawer(leftDrawerView);
                setRightDrawerLocked(true);
            }
        }
    }

    /**
     * Pops one entry synchronously and publishes the new top name. An IllegalStateException, which
     * popBackStackImmediate throws after the state is saved, is ignored and the map type is left
     * unchanged.
     */
    public final void popBackStackSafely() {
        Logger2.debug(TAG, "pop function");
        try {
            fragmentManager.popBackStackImmediate();
            if ((mainViewModelRef != null) && (mainViewModelRef.get() != null)) {
                mainViewModelRef.get().getMapType().setValue(topBackStackName());
            }
        } catch (IllegalStateException exception) {
        }
    }

    /**
     * Queues pops from the top entry down, each by id and inclusive; any pop that throws is
     * printed and skipped. It then posts "map" as the map type, which postValue delivers later on
     * the main thread, unlike the setValue calls elsewhere. popBackStack only queues its work, so
     * the end count logged may still include the entries.
     */
    public final void popToRoot() {
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            Logger2.debug(TAG, androidx.appcompat.app.e.s(i, "popToRoot backstack [", "] is [").append(fragmentManager.getBackStackEntryAt(i).getName()).append("]").toString());
        }
        final int initialBackStackCount = fragmentManager.getBackStackEntryCount();
        Logger2.debug(TAG, "popToRoot initial count [" + fragmentManager.getBackStackEntryCount() + "]");
        if (initialBackStackCount >= 1) {
            for (int i = initialBackStackCount - 1; i >= 0; i--) {
                try {
                    int backStackId = fragmentManager.getBackStackEntryAt(i).getId();
                    Logger2.debug(TAG, "popToRoot pop from back stack [" + fragmentManager.getBackStackEntryAt(i).getName() + "]");
                    fragmentManager.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        // reset the active fragment
        if ((mainViewModelRef != null) && (mainViewModelRef.get() != null)) {
            Logger2.debug(TAG, "update active fragment from popToRoot");
            mainViewModelRef.get().getMapType().postValue("map");
        }
        Logger2.debug(TAG, "popToRoot end count [" + fragmentManager.getBackStackEntryCount() + "]");
    }

    /**
     * Applies the state only while the station card is showing, so a hidden card is never
     * revealed. stationSheet must be bound.
     */
    public final void setStationSheetState(int state) {
        if (stationSheet.getState() != SHEET_HIDDEN) {
            stationSheet.setState(state);
        }
    }

    /**
     * Returns early when placeSheet is unbound; otherwise the station, route and detail sheets
     * must be bound. It hides them now and collapses the place card after 800 ms, the same pattern
     * as showStationSheet.
     */
    public final void showPlaceSheet() {
        Logger2.debug(TAG, "showPlaceSheet");
        if (placeSheet == null) {
            return;
        }
        long delay = 800L;
        if (stationSheet.getState() != SHEET_HIDDEN) {
            stationSheet.setState(SHEET_HIDDEN);
        }
        if (routeSheet.getState() != SHEET_HIDDEN) {
            routeSheet.setState(SHEET_HIDDEN);
        }
        if (detailSheet.getState() != SHEET_HIDDEN) {
            detailSheet.setState(SHEET_HIDDEN);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (placeSheet != null) {
                    if (placeSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                        placeSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                }
            }
        }, delay);
    }
}
