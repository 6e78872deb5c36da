package app.debug;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.about.AboutRow;

import app.action.TransitNetwork;
import app.consent.DebugClickListener;
import app.consent.PurchaseCallback;
import app.consent2.MapViewModel;
import app.consent2.RouteViewModel;
import app.journey.LayoutListener;
import app.shortcuts.ShortcutsScrollListener;
import app.subscription2.SubscriptionManager;
import app.ui.listeners.TouchHandler;
import app.util.DisplayUtils;

/**
 * The side menu, the first screen of the menu drawer: the premium rows, settings, about, feedback,
 * help, rate and share. Five long presses on the header reveal the hidden debug button. The
 * premium rows follow purchase updates, and the header follows city and map changes.
 */
public class SideMenuFragment extends Fragment {
    public MapViewModel mapViewModel;
    public RouteViewModel transitViewModel;
    public NestedScrollView scrollView;
    /**
     * The hidden debug button, shown once the header has had five long presses.
     */
    public FloatingActionButton primaryFab;
    /**
     * The close button; its first layout places both buttons above the navigation bar.
     */
    public FloatingActionButton secondaryFab;
    /**
     * Long presses on the header so far; HiddenSectionLongClickListener counts them.
     */
    public int lastDrawerState;
    public AboutRow upgradeRow;
    public AboutRow manageSubscriptionRow;
    public TextView cityView;
    public TextView versionView;
    /**
     * The same object is added in onCreateView and removed in onDestroyView, so the removal always
     * matches the registration.
     */
    public final PurchaseCallback purchaseCallback = new PurchaseCallback(this, 4);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_side_menu, container, false);
        // Scoped to the activity, so the menu shares the map and network view models with the map
        // screens.
        mapViewModel = new ViewModelProvider(requireActivity()).get(MapViewModel.class);
        transitViewModel = new ViewModelProvider(requireActivity()).get(RouteViewModel.class);

        scrollView = view.findViewById(R.id.side_menu_scroll);
        // Scrolling keeps the drawer from closing under the finger; a touch hides the keyboard.
        scrollView.setOnScrollChangeListener(new ShortcutsScrollListener(this, 1));
        scrollView.setOnTouchListener(new TouchHandler(this, 3));

        View title = view.findViewById(R.id.side_menu_title);
        // The title and the version both count long presses, as kinds 0 and 1.
        title.setOnLongClickListener(new HiddenSectionLongClickListener(this, 0));
        cityView = view.findViewById(R.id.side_menu_city);
        versionView = view.findViewById(R.id.side_menu_version);
        versionView.setOnLongClickListener(new HiddenSectionLongClickListener(this, 1));

        upgradeRow = view.findViewById(R.id.side_menu_upgrade);
        upgradeRow.setOnClickListener(new AboutMenuClickListener(this, 1));
        manageSubscriptionRow = view.findViewById(R.id.side_menu_manage_subscription);
        manageSubscriptionRow.setOnClickListener(new AboutMenuClickListener(this, 2));
        view.findViewById(R.id.side_menu_settings).setOnClickListener(new DebugClickListener(3));
        view.findViewById(R.id.side_menu_about).setOnClickListener(new DebugClickListener(4));
        view.findViewById(R.id.side_menu_feedback).setOnClickListener(new AboutMenuClickListener(this, 3));
        view.findViewById(R.id.side_menu_help).setOnClickListener(new AboutMenuClickListener(this, 4));
        view.findViewById(R.id.side_menu_rate).setOnClickListener(new AboutMenuClickListener(this, 6));
        view.findViewById(R.id.side_menu_share).setOnClickListener(new AboutMenuClickListener(this, 7));

        primaryFab = view.findViewById(R.id.side_menu_debug_fab);
        primaryFab.setOnClickListener(new FabClickListener(1));
        secondaryFab = view.findViewById(R.id.side_menu_close_fab);
        secondaryFab.setOnClickListener(new AboutMenuClickListener(this, 0));
        // Kind 12 runs once the close button has been laid out and places both buttons above the
        // navigation bar.
        secondaryFab.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 12));

        // The navigation bar height moves the buttons; a new map or city refreshes the header.
        mapViewModel.getStatusCount().observe(getViewLifecycleOwner(), new AboutObserver(this, 0));
        // A change of map or network refreshes the header.
        mapViewModel.getMapReady().observe(getViewLifecycleOwner(), new AboutObserver(this, 1));
        transitViewModel.getClusterData().observe(getViewLifecycleOwner(), new AboutObserver(this, 2));
        // Each view creation adds the callback once, and each onDestroyView removes it once.
        SubscriptionManager.getInstance().addListener(purchaseCallback);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This is the first fill. Later changes arrive through the observers and the purchase
        // callback.
        refreshScreen();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Removed with the view, so purchase updates stop reaching rows that no longer exist.
        SubscriptionManager.getInstance().removeListener(purchaseCallback);
    }

    /**
     * Keeps both buttons 16dp above the navigation bar.
     */
    public final void adjustFabMargins() {
        Integer navigationBarHeight = mapViewModel.getStatusCount().getValue();
        // The navigation bar height is in pixels and counts as 0 until known. Example: density 2.0
        // and a 48 px bar give 32 + 48 = 80 px.
        int margin = (int) (16 * getResources().getDisplayMetrics().density) + (navigationBarHeight != null ? navigationBarHeight : 0);
        // Both buttons get the same margin, so they stay level.
        for (View fab : new View[]{primaryFab, secondaryFab}) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fab.getLayoutParams();
            params.bottomMargin = margin;
            fab.setLayoutParams(params);
        }
    }

    /**
     * Shows the current city and map version, and the premium rows for the current purchases.
     */
    public final void refreshScreen() {
        // Observers and purchase updates can arrive when there is no view; without one, nothing is
        // touched.
        if (getView() == null) {
            return;
        }
        TransitNetwork network = transitViewModel.getClusterData().getValue();
        // With no network or no leg data, the city line is left empty rather than showing a stale
        // city.
        cityView.setText(network != null && network.legData != null ? network.legData.getMelvovioAppLabel("") : "");
        // The version reads as name then code in brackets, for example "3.1 (310)".
        versionView.setText(getString(R.string.about_app_version_label, DisplayUtils.getVersionName(getContext()) + " (" + DisplayUtils.getVersionCode(getContext()) + ")"));
        updateSubscriptionButtons();
        // Visibility is set first, then the title of the upgrade row.
        loadSubOffer();
    }

    /**
     * A user with any purchase sees the manage row; everyone else sees the upgrade row.
     */
    public final void updateSubscriptionButtons() {
        // Without a view there are no rows to change.
        if (getView() == null) {
            return;
        }
        boolean subscribed = SubscriptionManager.getInstance().hasPurchases();
        upgradeRow.setVisibility(subscribed ? View.GONE : View.VISIBLE);
        manageSubscriptionRow.setVisibility(subscribed ? View.VISIBLE : View.GONE);
    }

    /**
     * The upgrade row offers the free trial to users who have never had one.
     */
    public final void loadSubOffer() {
        if (getView() == null) {
            return;
        }
        // Any purchase under this id counts as a used trial. The upgrade row then offers the plain
        // upgrade instead of the trial.
        boolean trialUsed = SubscriptionManager.getInstance().hasPurchase("v2_free_trial");
        upgradeRow.setCustomTitle(getString(trialUsed ? R.string.side_menu_upgrade : R.string.side_menu_free_trial));
    }

    /**
     * A link to the app's own site is only counted.
     */
    public final void logLinkClick(String url, String title) {
        // Only the title is sent, as the "About_Link" event; the url is not logged.
        AnalyticsManager.getInstance().logEvent("About_Link", "title", title);
    }

    /**
     * Opens any other link in the browser.
     */
    public final void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // An app that handles ACTION_VIEW for the url must exist; the platform throws
        // ActivityNotFoundException when none does.
        startActivity(intent);
    }
}
