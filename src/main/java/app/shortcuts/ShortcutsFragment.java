/*
 * Drives a drawer panel that lists home, work and custom shortcuts, two horizontal map lists and
 * an upsell banner. onCreateView fetches the activity-scoped view models, creates the adapters and
 * observers, and stores the handler and views that the later methods read, so it must run before
 * drawer events or clicks arrive. Opening the drawer sets the status bar, registers the fragment
 * for map download results, reloads the lists and logs analytics. Closing the drawer drops those
 * callbacks and ends edit mode. A download result is acted on only when its url matches
 * pendingMap: success opens the map and failure shows an alert.
 */
package app.shortcuts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.AutoTransition;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.MapNavigator;

import app.consent.PurchaseCallback;
import app.consent2.MapAction;
import app.consent2.MapViewModel;
import app.consent2.RouteViewModel;
import app.core.Analytics;
import app.subscription.DispatchTask;
import app.util.DisplayUtils;
import drawer.DrawerEventListener;
import app.logging.Logger2;
import app.subscription2.SubscriptionManager;
import app.tooltip.TooltipManager;

import java.util.ArrayList;
import java.util.Locale;

public class ShortcutsFragment extends Fragment implements DrawerEventListener, DownloadCallback {
    /**
     * Assigned in onCreateView and read by the click listener through the adapter. Drawer
     * callbacks and clicks that come before onCreateView would find it null.
     */
    public SavedJourneyStore shortcutViewModel;
    /** The same store, as the shortcut click listener names it. */
    public SavedJourneyStore journeyStore;
    public MapViewModel mainViewModel;
    public RouteViewModel mapViewModel;

    public ShortcutAdapter shortcutAdapter;
    public ClusterAdapter mapAdapter;
    public ShortcutAdapter2 savedMapsAdapter;

    public RecyclerView mapsRecycler;
    public RecyclerView savedMapsRecycler;

    public RecyclerView shortcutsRecycler;
    public FloatingActionButton addButton;
    public RelativeLayout shortcutsLayout;
    public RelativeLayout backLayout;
    public static final int DEFAULT_MODE = 0;
    public android.os.Handler handler;
    /**
     * Time in milliseconds of the last accepted openStation call. The starting value of 0 lets the
     * first call through.
     */
    public long lastOpenTime = 0;
    public TextView editText;
    public TextView subtitleText;
    @Nullable
    public PendingMap pendingMap;
    public View upsellView;
    /**
     * Added to SubscriptionManager in onCreateView and removed in onDestroyView, so it listens
     * only while the view exists.
     */
    public final PurchaseCallback purchaseCallback = new PurchaseCallback(this, 1);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("y", "onCreate");
        TooltipRunnable task = new TooltipRunnable(this, 0);
        // run now if the app container is ready, otherwise queue it until it is
        if (Analytics.AppContainer != null) {
            task.run();
        } else {
            Analytics.pendingTasks.add(task);
        }
    }

    @Override
    public void onDrawerClosed(int status) {
        Logger2.log("y", "onDrawerClosed");
        // Only status 1 runs the cleanup. Any other status is only logged.
        if (status == 1) {
            if (getActivity() != null) {
                DisplayUtils.setLightStatusBar(getActivity().getWindow());
            }
            // This empties the whole callback list, this fragment included. No download result
            // reaches the fragment again until onDrawerOpened or onResume registers it.
            RemoteMapCache.getInstance().callbacks.clear();
            shortcutViewModel.isEditingLive().setValue(false);
            pendingMap = null;
        }
    }

    @Override
    public void onDrawerOpened(int status) {
        Logger2.log("y", "onDrawerOpened");
        if (getContext() == null) {
            return;
        }

        // This runs for every open with a context, before the status check.
        mainViewModel.getBusStatus().setValue(MapAction.UNDEFINED);

        if (status == 1) {
            getResources();
            if (DisplayUtils.isDarkMode(requireContext())) {
                DisplayUtils.setDarkStatusBar(getActivity().getWindow());
            } else {
                DisplayUtils.setLightStatusBar(getActivity().getWindow());
            }

            ArrayList<DownloadCallback> callbacks = RemoteMapCache.getInstance().callbacks;
            // Both this method and onResume register the fragment. The contains check stops a
            // second entry, which would deliver each result twice.
            if (!callbacks.contains(this)) {
                callbacks.add(this);
            }

            TooltipManager.getInstance().init(getContext());
            // TooltipRunnable with mode 1 runs one second after opening, on the main looper,
            // independent of the fragment handler.
            new android.os.Handler(Looper.getMainLooper()).postDelayed(new TooltipRunnable(this, 1), 1000);
            shortcutAdapter.loadShortcuts(getContext());
            String language = Locale.getDefault().getLanguage().toString();
            // With no cluster data loaded, an empty name is used instead, so the format string
            // always gets its one argument.
            if (mapViewModel != null && mapViewModel.getClusterData() != null && mapViewModel.getClusterData().getValue() != null) {
                subtitleText.setText(getString(2131820762, mapViewModel.getClusterData().getValue().legData.getName(language)));
            } else {
                subtitleText.setText(getString(2131820762, ""));
            }

            Bundle shortcutBundle = new Bundle();
            // Each flag is true when the stored shortcut is non-null. The count key is left out
            // while the shortcuts LiveData has no value yet.
            shortcutBundle.putBoolean("home_is_set", shortcutViewModel.homeLive(getContext()).getValue() != null);
            shortcutBundle.putBoolean("work_is_set", shortcutViewModel.workLive(getContext()).getValue() != null);
            if (shortcutViewModel.shortcutsLive(getContext()).getValue() != null) {
                shortcutBundle.putInt("total_number_of_shortcuts", shortcutViewModel.shortcutsLive(getContext()).getValue().size());
            }
            AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts", shortcutBundle);

            Bundle mapsBundle = new Bundle();
            mapsBundle.putInt("total_number_of_maps", mapAdapter.items.size());
            if (getContext() != null) {
                mapsBundle.putInt("maps_downloaded", RemoteMapCache.getInstance().getDownloadedMaps(getContext()).size());
            }
            AnalyticsManager.getInstance().logEvent("Shortcuts_Maps", mapsBundle);

            if (shortcutsRecycler != null) {
                shortcutsRecycler.smoothScrollToPosition(0);
            }


            if (mapAdapter != null) {
                // An empty adapter is refreshed to load its items. A filled one only rebinds the
                // items it already holds.
                if (mapAdapter.items.size() == 0) {
                    mapAdapter.refresh();
                } else {
                    mapAdapter.notifyDataSetChanged();
                }
            }
            if (savedMapsAdapter != null) {
                if (savedMapsAdapter.items.size() == 0) {
                    savedMapsAdapter.refresh();
                } else {
                    savedMapsAdapter.notifyDataSetChanged();
                }
            }
        }

    }


    @Override
    public void onSuccess(String url, final String file) {
        Logger2.log("y", "onMapDownloadSuccess: " + url);
        Logger2.log("y", "success file [" + file + "] expected [" + (pendingMap != null ? pendingMap.url : "null") + "] pdf[" + url + "]");
        final Bundle bundle = new Bundle();
        bundle.putBoolean("successful", true);
        AnalyticsManager.getInstance().logEvent("Shortcuts_Maps_Download", bundle);

        PendingMap remoteMap = mapAdapter.findItem(url);
        if (remoteMap != null) {
            if (pendingMap != null && pendingMap.url.equals(url)) {
                Logger2.log("y", "onMapDownloadSuccess open [" + remoteMap.url + "]");
                openRemoteMap(remoteMap.title, url, remoteMap.analyticName, true);
            }
        }

    }

    /**
     * Puts title, url and analytic name into the arguments of a new PdfMapFragment and hands it to
     * the navigator with AutoTransition shared-element transitions. autoOpen is used only in the
     * analytics event, and onSuccess passes true. It reads the navigator from
     * Analytics.AppContainer, so that must already be set.
     */
    public static void openRemoteMap(String title, String url, String analyticName, boolean autoOpen) {
        Bundle bundle = new Bundle();
        bundle.putString("ARGTitle", title);
        bundle.putString("ARG_PdfUrl", url);
        bundle.putString("ARGAnalytic", analyticName);
        Bundle analytics = new Bundle();
        analytics.putString("map_name", analyticName);
        analytics.putBoolean("auto_open", autoOpen);
        AnalyticsManager.getInstance().logEvent("Shortcuts_Maps_Map_Open", analytics);
        MapNavigator navigator = Analytics.AppContainer.navigator;
        Fragment f = new PdfMapFragment();
        f.setSharedElementEnterTransition(new AutoTransition());
        f.setSharedElementReturnTransition(new AutoTransition());
        f.setArguments(bundle);

        navigator.replaceFragment(f, 1, "remotePdf", true, 2130772043, 2130772021, 2130772019, 2130772044, null);
    }

    @Override
    public void onFailure(String url) {
        Logger2.log("y", "onMapDownloadFailed: " + url);
        Logger2.log("y", "failure file [" + url + "] expected [" + (pendingMap != null ? pendingMap.url : "null") + "] pdf [" + url + "]");
        Bundle bundle = new Bundle();
        bundle.putBoolean("successful", false);
        AnalyticsManager.getInstance().logEvent("Shortcuts_Maps_Download", bundle);


        mapAdapter.findItem(url);


        /* only alert about the pending map, and only while the drawer is open */
        if (getActivity() != null && pendingMap != null && pendingMap.url.equals(url) && Analytics.AppContainer.navigator.isLeftDrawerOpen()) {
            Logger2.log("y", "onMapDownloadFailed alert [" + url + "]");
            new AlertDialog.Builder(getActivity())
                    .setTitle(2131821147)
                    .setMessage(2131821146)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        } else {
            Logger2.log("y", "skipping alerting user of failed download");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shortcuts_fragment, container, false);
        Logger2.log("y", "onCreateView");
        // Bound to the looper of the thread that creates the view. openStation posts its delayed
        // dispatch here.
        handler = new android.os.Handler(Looper.myLooper());
        // A ViewModelProvider built on the activity returns the same instances to every fragment
        // of that activity, so the state here is shared with them.
        mainViewModel = new ViewModelProvider(getActivity()).get(MapViewModel.class);
        mapViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        shortcutViewModel = new ViewModelProvider(getActivity()).get(SavedJourneyStore.class);
        journeyStore = shortcutViewModel;

        // Each observer is tied to the view lifecycle owner, so it stops receiving updates once
        // the view is destroyed.
        mapViewModel.getClusterData().observe(getViewLifecycleOwner(), new ShortcutsObserver(this, 0));

        shortcutViewModel.isEditingLive().observe(getViewLifecycleOwner(), new ShortcutsObserver(this, 1));

        shortcutViewModel.getSavedMapsLive().observe(getViewLifecycleOwner(), new ShortcutsObserver(this, 2));

        mainViewModel.getMapReady().observe(getViewLifecycleOwner(), new ShortcutsObserver(this, 3));
        shortcutsLayout = view.findViewById(R.id.shortcutsLayout);
        editText = view.findViewById(R.id.editText);
        editText.setOnClickListener(v -> {
            // Toggles edit mode by negating the current value. That value is unboxed, so it must
            // be non-null.
            shortcutViewModel.isEditingLive().setValue(!shortcutViewModel.isEditingLive().getValue());
        });
        backLayout = view.findViewById(R.id.backLayout);
        upsellView = view.findViewById(R.id.upsell_layout);
        // upsellView must be found before this call, because updateUpsellVisibility sets its
        // visibility.
        updateUpsellVisibility();

        Button shortcutsClose = view.findViewById(R.id.close);
        View upsellClose = view.findViewById(R.id.upsell_close);
        upsellClose.setOnClickListener(v -> {
            if (getActivity() == null) {
                return;
            }
            // Dismissing stores the current time. updateUpsellVisibility shows the banner only
            // while the stored value is 0 or less, so once dismissed the banner stays hidden on
            // later views.
            getActivity().getSharedPreferences("left_menu_prefs", Context.MODE_PRIVATE).edit().putLong("upsell_timestamp", System.currentTimeMillis()).apply();
            upsellView.setVisibility(View.GONE);
        });
        shortcutsClose.setOnClickListener((v) -> closeShortcuts());
        addButton = view.findViewById(R.id.shortcutAdd);
        // Does the same as the listener's default branch: it logs the editing state and opens the
        // search for a new custom shortcut.
        addButton.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_editing", shortcutViewModel.isEditingLive().getValue());
            AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Add", bundle);
            Bundle arguments = new Bundle();
            arguments.putSerializable("ARG_searchType", SearchType.SHORTCUT);
            Analytics.AppContainer.navigator.openShortcutSearch(arguments);
        });

        shortcutsRecycler = view.findViewById(R.id.shortcutsRecycler);
        shortcutsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        shortcutAdapter = new ShortcutAdapter(getActivity(), shortcutViewModel, mapViewModel, this);
        shortcutsRecycler.setAdapter(shortcutAdapter);
        // Observed only after the adapter is attached, so any update can reach a recycler that is
        // already set up.
        shortcutViewModel.shortcutsLive(getActivity()).observe(getViewLifecycleOwner(), new ShortcutsObserver(this, 4));


        subtitleText = view.findViewById(R.id.lineSubtitle);
        mapsRecycler = view.findViewById(R.id.mapsRecycler);
        mapsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mapAdapter = new ClusterAdapter(getActivity(), this);
        mapsRecycler.setAdapter(mapAdapter);
        mapsRecycler.setOnTouchListener(new ShortcutsTouchListener(this, 0));
        mapAdapter.refresh();


        savedMapsRecycler = view.findViewById(R.id.savedMapsRecycler);
        savedMapsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        savedMapsAdapter = new ShortcutAdapter2(getActivity(), this);
        savedMapsRecycler.setAdapter(savedMapsAdapter);
        savedMapsRecycler.setOnTouchListener(new ShortcutsTouchListener(this, 1));
        savedMapsAdapter.refresh();
        // Pushes backLayout down below the selected stop. The top margin is the stop value plus
        // top_bar_margin in pixels: with 120 and 16 it becomes 136. Start and end margins are kept
        // and the bottom margin is set to 0.
        if (getActivity() != null && isAdded()) {
            if (mainViewModel.getSelectedStop().getValue() != null) {
                LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) backLayout.getLayoutParams();
                Logger2.log("y", "back height = " + backLayout.getHeight());

                layoutParameters.setMargins(layoutParameters.getMarginStart(), mainViewModel.getSelectedStop().getValue() + getResources().getDimensionPixelSize(R.dimen.top_bar_margin), layoutParameters.getMarginEnd(), 0);
                backLayout.setLayoutParams(layoutParameters);
            }
        }

        // When the view is created already in edit mode, both map lists start hidden and moved
        // down by their own height.
        if (shortcutViewModel != null && shortcutViewModel.isEditingLive().getValue()) {
            mapsRecycler.setVisibility(View.GONE);
            mapsRecycler.setTranslationY(mapsRecycler.getHeight());
            savedMapsRecycler.setVisibility(View.GONE);
            savedMapsRecycler.setTranslationY(savedMapsRecycler.getHeight());
        }

        View scrollLayout = view.findViewById(R.id.scrollLayout);
        scrollLayout.setOnScrollChangeListener(new ShortcutsScrollListener(this, 0));

        // Paired with removeListener in onDestroyView.
        SubscriptionManager.getInstance().addListener(purchaseCallback);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SubscriptionManager.getInstance().removeListener(purchaseCallback);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only this fragment's entry is removed, unlike the full clear in onDrawerClosed. onResume
        // adds it back.
        RemoteMapCache.getInstance().callbacks.remove(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        ArrayList<DownloadCallback> callbacks = RemoteMapCache.getInstance().callbacks;
        if (!callbacks.contains(this)) {
            callbacks.add(this);
        }

        if (getContext() != null) {
            String language = Locale.getDefault().getLanguage().toString();
            if (mapViewModel != null && mapViewModel.getClusterData() != null && mapViewModel.getClusterData().getValue() != null) {
                // Refreshes the subtitle the same way as onDrawerOpened, so it matches the current
                // cluster data after a resume.
                subtitleText.setText(getString(2131820762, mapViewModel.getClusterData().getValue().legData.getName(language)));
            } else {
                subtitleText.setText(getString(2131820762, ""));
            }
        }
    }

    /**
     * Always ends edit mode. Only when the left drawer is open does it unlock that drawer, close
     * it and unlock the right drawer. The exit event is logged even when the drawer was already
     * closed.
     */
    public void closeShortcuts() {
        shortcutViewModel.isEditingLive().setValue(false);

        MapNavigator navigator = Analytics.AppContainer.navigator;
        DrawerLayout dl = navigator.drawerLayout;
        if (dl != null && dl.isDrawerOpen(navigator.leftDrawerView)) {
            navigator.lockLeftDrawer(false);
            navigator.drawerLayout.closeDrawer(navigator.leftDrawerView);
            navigator.setRightDrawerLocked(false);
        }

        AnalyticsManager.getInstance().logEvent("Shortcuts_Exit", "interaction", "button");
    }

    public void clearShortcut(SearchType searchType) {
        if (getContext() == null) {
            return;
        }
        // Any type other than HOME clears the work shortcut, so a SHORTCUT value also clears work.
        if (searchType == SearchType.HOME) {
            shortcutViewModel.setHome(getContext(), null);
        } else {
            shortcutViewModel.setWork(getContext(), null);
        }
        // Only the first row is rebound, and only when the adapter has at least one item.
        if (shortcutAdapter.items.size() > 0) {
            shortcutAdapter.notifyItemChanged(0);
        }

    }

    public void onShortcutClicked(final SearchType searchType) {
        if (getContext() == null) {
            return;
        }
        if (shortcutViewModel == null) {
            return;
        }

        // In edit mode a click logs an edit event and opens the search to replace that shortcut,
        // whether or not it is set. Outside edit mode an unset shortcut opens the search to set it
        // and a set one opens as a station. Any non-HOME type is handled as work.
        if (shortcutViewModel.isEditingLive().getValue()) {
            Bundle bundle = new Bundle();
            if (searchType == SearchType.HOME) {
                bundle.putBoolean("is_set", shortcutViewModel.homeLive(getContext()).getValue() != null);
                AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit_Home", bundle);
            } else {
                bundle.putBoolean("is_set", shortcutViewModel.workLive(getContext()).getValue() != null);
                AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit_Work", bundle);
            }
            Bundle args = new Bundle();
            args.putSerializable("ARG_searchType", searchType);
            Analytics.AppContainer.navigator.openShortcutSearch(args);
        } else {
            LiveData<MapItem> lineItem = null;
            if (searchType == SearchType.HOME) {
                lineItem = shortcutViewModel.homeLive(getContext());
            } else {
                lineItem = shortcutViewModel.workLive(getContext());
            }

            final MapItem item = lineItem.getValue();
            Bundle bundle = new Bundle();
            if (searchType == SearchType.HOME) {
                bundle.putBoolean("is_set", shortcutViewModel.homeLive(getContext()).getValue() != null);
                AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Home", bundle);
            } else {
                bundle.putBoolean("is_set", shortcutViewModel.workLive(getContext()).getValue() != null);
                AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Work", bundle);
            }
            if (item == null) {
                Bundle arguments = new Bundle();
                arguments.putSerializable("ARG_searchType", searchType);
                Analytics.AppContainer.navigator.openShortcutSearch(arguments);
            } else {
                openStation(item);
            }

        }
    }


    public void openStation(MapItemContract item) {
        Logger2.log("y", "openAsSelectedStation");
        //stop this happening more than once per second
        if (System.currentTimeMillis() - lastOpenTime < 1000) {
            Logger2.log("y", "openAsSelectedStation blocking attempt as too many too quickly");
            return;
        }
        // Updated even when item is null, so a null call still blocks the next second.
        lastOpenTime = System.currentTimeMillis();
        if (item != null) {
            // Posted 100 ms later on the handler made in onCreateView, which must already exist.
            handler.postDelayed(new DispatchTask(1, this, item), 100);
        }
    }

    public void updateUpsellVisibility() {
        // Because && binds tighter than ||, this is true exactly when hasNonAdsPurchase() returns
        // false, as long as both of its calls give the same answer.
        boolean canShowUpsell = SubscriptionManager.getInstance().hasAdsOnlyYearly()
                && !SubscriptionManager.getInstance().hasNonAdsPurchase()
                || !SubscriptionManager.getInstance().hasNonAdsPurchase();

        if (canShowUpsell) {
            // A stored upsell timestamp greater than 0 keeps the banner hidden. So does a missing
            // activity.
            if (getActivity() != null && getActivity().getSharedPreferences("left_menu_prefs", Context.MODE_PRIVATE).getLong("upsell_timestamp", 0) <= 0) {
                upsellView.setVisibility(View.VISIBLE);
            } else {
                upsellView.setVisibility(View.GONE);
            }
        } else {
            upsellView.setVisibility(View.GONE);
        }
    }
}
