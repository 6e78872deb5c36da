/*
 * Holds the route-planning screen's state in LiveData holders that each getter creates on first
 * use, so callers going through the getters never get a null holder. The current ClusterState,
 * which holds the selected place plus the from and to ends, lives in getState. resetRoute,
 * clearSelection and applyPendingPlace replace that state, and the text and station getters read
 * it. The load methods take raw JSON strings and fill shared stores for cluster groups, points of
 * interest and translations. requestOnlineRoute sends the current from and to ends to an online
 * router when the network's configuration allows it, and several getters are second names for one
 * holder, so a write through one is seen through all of them.
 */
package app.consent2;

import app.action.Leg;
import app.action.TransitNetwork;
import app.bundle.BackgroundExecutor;
import app.city.TransitHelper;
import store.ClusterGroupStore;
import app.directions.ClusterPair;
import app.directions.Journey;
import clusters.ClusterGroup;
import app.directions.PoiList;
import app.executors.AppExecutors;
import app.journey.OnlineFailureTask;
import app.journey.OnlineRouteRequester;
import app.journey.RouteFetcher;
import app.logging.Logger2;
import helpers.ContinuationHelper;
import app.localization.Localization;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteViewModel extends ViewModel {

    public static final int STATE_IDLE = 0;

    public final Handler mainHandler = new Handler(
            Looper.getMainLooper());
    public MutableLiveData modeLive;
    public boolean started = false;
    /**
     * Filled lazily by getClusterConfig from Leg.getInstance.
     */
    public Leg clusterConfig = null;
    public ClusterGroupStore clusterGroups;
    public MutableLiveData poiDetailLive;
    public PoiList poiStore;
    public MutableLiveData clusterDataLive;
    public MutableLiveData pendingItemsLive;
    public MutableLiveData stateLive;
    public MutableLiveData poiLoaded;
    public MutableLiveData messageLive;

    public ContinuationHelper locationHelper;

    public String language;

    /** The map bundle's package.json, as it was read. */
    public String packageData;

    public Localization translationStore;
    public Leg defaultClusterConfig;

    /**
     * Keeps the current selection but drops both route ends. A selection backed by a place or a
     * poi has its id set to "", and because that ClusterPair object is shared with the old state,
     * the change is visible through it too. With no state or no selection, the holder receives an
     * empty ClusterState.
     */
    public final void resetRoute() {
        ClusterState next = new ClusterState();
        ClusterState value = (ClusterState) getState().getValue();
        if (value != null && value.selected != null) {
            ClusterPair current = value.selected;
            next.selected = current;
            if (current.place != null || current.poi != null) {
                current.setId("");
            }
            next.from = null;
            next.to = null;
        }
        getState().setValue(next);
    }

    public final MutableLiveData getPendingItems() {
        // The list starts empty rather than null, so observers can read it without a null check.
        if (pendingItemsLive == null) {
            pendingItemsLive = new MutableLiveData(new ArrayList());
        }
        return pendingItemsLive;
    }

    public final void clearSelection() {
        // Unlike resetRoute, this drops the selection as well as both ends.
        ClusterState state = new ClusterState();
        getState().setValue(state);
    }

    public ClusterPair pendingPlace;
    public MutableLiveData resultLive;

    /**
     * The journey picked from the results, the one the map draws (getPoiDetail); starts empty.
     * Kept, like getNetwork, getCluster and clear below: 17 to 35 first-commit calls use each
     * name (lines-kept limit).
     */
    public final MutableLiveData<Journey> getSelectedJourney() {
        return getPoiDetail();
    }

    /**
     * Builds an EventDispatchTask that carries this model, the context and the hash runnable, and
     * hands it to BackgroundExecutor.execute. The shared AppExecutors instance is created with 21
     * on first use if no other code has made it.
     */
    public final void loadNetworkStatus(Context context, Runnable hash) {
        TransitHelper.getInstance();
        Logger2.debug("f", "loadNetwork " + TransitHelper.getNetworkName(context));
        TransitHelper helper = TransitHelper.getInstance();
        EventDispatchTask task = new EventDispatchTask(this, context, hash, 0);
        if (AppExecutors.instance == null) {
            AppExecutors.instance = new AppExecutors(21);
        }
        ExecutorService executor = BackgroundExecutor.executor;
        com.bumptech.glide.d.R();
        BackgroundExecutor.execute(new androidx.work.impl.d(10, context, task));
    }

    /**
     * The holder starts with an empty ClusterState, but the value can still be set to null, so the
     * readers below check for it.
     */
    public final MutableLiveData<ClusterState> getState() {
        if (stateLive == null) {
            stateLive = new MutableLiveData(new ClusterState());
        }
        return stateLive;
    }

    /**
     * Returns null when there is no state or no from end; otherwise it returns the state's from
     * name.
     */
    public final String getFromText() {
        ClusterState s = (ClusterState) getState().getValue();
        if (s == null)
            return null;
        if (s.from == null)
            return null;
        return ((ClusterState) getState().getValue()).getFromName();
    }

    /**
     * Returns the selected place's name, or null when there is no state or nothing is selected.
     */
    public final String getStartText() {
        ClusterState s = (ClusterState) getState().getValue();
        if (s == null)
            return null;
        if (s.selected == null)
            return null;
        return ((ClusterState) getState().getValue()).getSelectedName();
    }

    /**
     * The cluster id of the selection, or null when there is no state or nothing is selected.
     */
    public final String getSelectedStation() {
        ClusterState s = (ClusterState) getState().getValue();
        if (s == null)
            return null;
        return s.getSelectedId();
    }

    /**
     * Same holder as getClusterData and getCluster, so a network set through any of them is seen
     * by all three.
     */
    public final MutableLiveData<TransitNetwork> getNetwork() {
        return getClusterData();
    }

    /**
     * The cluster id of the from end, or null when there is no state or no from end.
     */
    public final String getFromStation() {
        ClusterState s = getState().getValue();
        return s == null ? null : s.getFromId();
    }

    /**
     * The cluster id of the to end, or null when there is no state or no to end.
     */
    public final String getToStation() {
        ClusterState s = getState().getValue();
        return s == null ? null : s.getToId();
    }

    /**
     * Returns null when there is no state or no to end; otherwise it returns the state's to name.
     */
    public final String getEndText() {
        ClusterState s = (ClusterState) getState().getValue();
        if (s == null)
            return null;
        if (s.to == null)
            return null;
        return ((ClusterState) getState().getValue()).getToName();
    }

    /**
     * Returns the held ClusterState object itself, not a new one, and reassigns its three fields
     * to their own values. Edits to the result therefore change the held state before any
     * setValue, and an empty holder throws NullPointerException at the second line.
     * createClusterState returns a separate object instead.
     */
    public final ClusterState copyState() {
        ClusterState n = (ClusterState) getState().getValue();
        n.selected = ((ClusterState) getState().getValue()).selected;
        n.from = ((ClusterState) getState().getValue()).from;
        n.to = ((ClusterState) getState().getValue()).to;
        return n;
    }

    public final Leg getClusterConfig() {
        if (clusterConfig == null) {
            clusterConfig = Leg.getInstance();
        }
        return clusterConfig;
    }

    public final MutableLiveData<TransitNetwork> getClusterData() {
        if (clusterDataLive == null) {
            clusterDataLive = new MutableLiveData();
        }
        return clusterDataLive;
    }

    /**
     * Runs only when the current network's legData JSON has "online_journey_planning" set to true;
     * a missing network, missing legData or missing key counts as false.
     */
    public final void requestOnlineRoute(FragmentActivity context, boolean prod, String buttonType, String time, String date, OnlineFailureTask failureTask) {
        Logger2.debug("f", "getOnlineRoute request[" + buttonType + "] time[" + time + "] date[" + date + "]");
        // Only runs if online routing enabled
        TransitNetwork network = null;
        boolean isOnlineJourneyPlanning = false;
        network = (TransitNetwork) getClusterData().getValue();
        if (network != null && network.legData != null) {
            isOnlineJourneyPlanning = network.legData.json.optBoolean("online_journey_planning", false);
        }
        if (!isOnlineJourneyPlanning) {
            Logger2.debug("f", "online routing disabled");
            return;
        }
        try {
            // The prod flag picks RouteFetcher; otherwise OnlineRouteRequester's single-mode
            // request is used. Both take the travel type, time and date, and they report through
            // an OnlineRouteCallback bound to this model and the failure task.
            if( prod ) {
                RouteFetcher fetcher = new RouteFetcher();
                fetcher.travelType = buttonType;
                fetcher.departureTime = time;
                fetcher.departureDate = date;
                fetcher.routeCallback = new OnlineRouteCallback(this, failureTask);
                // The from and to ends are read from the current state at call time. A null state
                // throws here, and the catch below only prints the exception, so no request is
                // sent.
                fetcher.requestRoute(context, (TransitNetwork) getClusterData().getValue(), ((ClusterState) getState().getValue()).from, ((ClusterState) getState().getValue()).to);
            }
            else {
                OnlineRouteRequester requester = new OnlineRouteRequester();
                requester.routeType = (buttonType);
                requester.timeParam = (time);
                requester.dateParam = (date);
                requester.callbacks = (new OnlineRouteCallback(this, failureTask));
                requester.requestSingleModeRoute(context, (TransitNetwork) getClusterData().getValue(), ((ClusterState) getState().getValue()).from, ((ClusterState) getState().getValue()).to);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores and returns an empty string instead of null when no language has been set.
     */
    public final String getLanguage2() {
        if (language == null) {
            language = "";
        }
        return language;
    }

    /**
     * Created once with its log tag set to "PoiList" and an empty cache map; loadPois later fills
     * its json.
     */
    public final PoiList getPoiStore() {
        if (poiStore == null) {
            poiStore = new PoiList();
            poiStore.logTag = (PoiList.class.getSimpleName());
            poiStore.cache = (new HashMap());
        }
        return poiStore;
    }

    public final MutableLiveData<Journey> getPoiDetail() {
        if (poiDetailLive == null) {
            poiDetailLive = new MutableLiveData<>();
        }
        return poiDetailLive;
    }

    /**
     * The held map update event; the debug screen clears it before restarting the activity after
     * an install. Starts empty.
     */
    public final MutableLiveData getUpdateEvent() {
        if (messageLive == null) {
            messageLive = new MutableLiveData();
        }
        return messageLive;
    }

    /**
     * Holds the RouteEndpoint that applyPendingPlace reads; while it is empty or neither TO nor
     * FROM, a pending place replaces the selection.
     */
    public final MutableLiveData getModeLive() {
        if (modeLive == null) {
            modeLive = new MutableLiveData();
        }
        return modeLive;
    }

    /**
     * The store is the process-wide ClusterGroupStore.instance, created with 10 and false if
     * absent. Every model using it therefore shares the same group map.
     */
    public final void loadClusters(String groupData) {
        if (clusterGroups == null) {
            if (ClusterGroupStore.instance == null) {
                ClusterGroupStore.instance = new ClusterGroupStore(10, false);
            }
            clusterGroups = ClusterGroupStore.instance;
        }
        ClusterGroupStore existing = clusterGroups;
        // A null string leaves the existing groups untouched. A non-null one replaces the map
        // before parsing, so a JSONException midway leaves only the keys read so far.
        if (groupData != null) {
            Logger2.debug("C", (new StringBuilder("Cluster Group data ")).append(groupData).toString());
            existing.networkClusterGroups = (new HashMap());
            try {
                JSONObject mainObject = new JSONObject(groupData);
                JSONObject clusterList = mainObject.optJSONObject("clusters");
                if (clusterList != null) {
                    Iterator<String> keyIter = clusterList.keys();
                    while (keyIter.hasNext()) {
                        String key = keyIter.next();
                        Object clusters = clusterList.opt(key);
                        // check if clusters is JSONArray
                        if (clusters instanceof JSONArray) {
                            ArrayList<ClusterGroup> list = new ArrayList<>();
                            JSONArray clusterArray = (JSONArray) clusterList.opt(key);
                            for (int i = 0; i < clusterArray.length(); i++) {
                                String code = clusterArray.optJSONObject(i).optString("code");
                                JSONArray services = clusterArray.optJSONObject(i).optJSONArray("services");
                                String mode = clusterArray.optJSONObject(i).optString("mode");
                                ClusterGroup modeChips = new ClusterGroup();
                                modeChips.code = code;
                                modeChips.mode = mode;
                                modeChips.services = services;
                                list.add(modeChips);
                            }
                            existing.networkClusterGroups.put(key, list);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final void loadPois(String poiData) {
        Logger2.debug("f", (new StringBuilder("poi data loaded [")).append(poiData).append("]").toString());
        PoiList stops = getPoiStore();
        if (poiData != null) {
            try {
                JSONObject object = new JSONObject(poiData);
                // The store's json is replaced only when the parsed object has a "pois" key;
                // otherwise the previous json stays.
                if (object.has("pois")) {
                    Logger2.debug(stops.logTag, "poi data set");
                    stops.json = (object);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // signal complete.
        if (poiLoaded == null) {
            poiLoaded = new MutableLiveData(false);
        }
        poiLoaded.postValue(true);
    }

    public final void loadTranslations(String translations) {
        // Uses the shared Localization instance, so translations loaded here are seen wherever
        // that instance is used.
        if (translationStore == null)
            translationStore = Localization.getInstance();
        Localization store = translationStore;
        Logger2.debug("m", "translation start loading into memory ");
        if (translations != null) {
            try {
                JSONObject object = new JSONObject(translations);
                // getString throws when "secondary" is missing; the catch below logs it, and then
                // neither secondary nor the translations are updated.
                String secondary = object.getString("secondary");
                Logger2.debug("m", "secondary = " + secondary);
                // The length only chooses which form of the device language is logged,
                // three-letter ISO 639-2 or two-letter; secondary is stored either way.
                if (secondary != null && secondary.length() == 3) {
                    Logger2.debug("m", "3 digit secondary code is ".concat(secondary));
                    Logger2.debug("m", "current locale is " + Locale.getDefault().getISO3Language());
                } else if (secondary != null && secondary.length() == 2) {
                    Logger2.debug("m", "2 digit secondary code is ".concat(secondary));
                    Logger2.debug("m", "current locale is " + Locale.getDefault().getLanguage());
                }
                store.secondary = secondary;
                if (object.has("translations")) {
                    Logger2.debug("m", "reading translations");
                    JSONObject jsonObject = object.getJSONObject("translations");
                    // The map is replaced, not merged, so keys absent from this data are dropped.
                    store.translations = new HashMap<>();
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        ((HashMap) store.translations).put(key, jsonObject.getString(key));
                    }
                } else {
                    Logger2.debug("m", "no translations provided");
                }
            } catch (Exception e) {
                Logger2.error("m", "exception reading translations");
                e.printStackTrace();
            }
        }
        Logger2.debug("m", "translation loaded into memory");
    }

    public final void applyPendingPlace() {
        // The pending place is consumed once: it is cleared before use, so a second call does
        // nothing until a new place is set.
        ClusterPair place = pendingPlace;
        if (place == null)
            return;
        pendingPlace = null;
        RouteEndpoint mode = (RouteEndpoint) getModeLive().getValue();
        ClusterState state = copyState();
        // In TO mode an empty from end is filled from the selection. For example, selected S, from
        // null and place P give from S and to P. FROM mode mirrors this, and any other mode makes
        // P the selection and clears both ends.
        if (mode == RouteEndpoint.TO) {
            if (state.from == null) {
                state.from = state.selected;
            }
            state.to = place;
        } else if (mode == RouteEndpoint.FROM) {
            if (state.to == null) {
                state.to = state.selected;
            }
            state.from = place;
        } else {
            state.selected = (place);
            state.from = null;
            state.to = null;
        }
        // copyState returns the held object, so the edits are already in place; setValue re-emits
        // it so observers are notified.
        getState().setValue(state);
    }

    public final void clearPoi() {
        getPoiDetail().setValue(null);
        if (messageLive == null) {
            messageLive = new MutableLiveData();
        }
        // Clears the held update event alongside the shown journey.
        messageLive.setValue(null);
    }

    // Names HomeActivity and the home-screen helpers use for the holders and calls above.

    public final MutableLiveData<TransitNetwork> getCluster() {
        return getClusterData();
    }

    /** A new state holding the same selection and endpoints as the current one. */
    public final ClusterState createClusterState() {
        // Unlike copyState, this builds a separate object and also carries leg and route. The copy
        // is shallow, so the ClusterPair objects are shared with the current state.
        ClusterState current = getState().getValue();
        ClusterState n = new ClusterState();
        if (current != null) {
            n.selected = current.selected;
            n.from = current.from;
            n.to = current.to;
            n.leg = current.leg;
            n.route = current.route;
        }
        return n;
    }

    public final void clear() {
        // Clears the shown journey and the update event through clearPoi.
        clearPoi();
    }
}
