/*
 * Robolectric tests that drive the home screen's left drawer through real clicks and check the
 * fragments, adapters and view models it touches. Both tests start from a returning user launched
 * through HomeActivityTest and open the drawer with the shared openDrawer helper. After each step
 * they wait with AppHost.settle, so posted work and fragment transactions finish before the
 * asserts run. The first test picks a home station through the search fragment, then checks the
 * drawer, navigation state and purchase listeners. The second seeds the remote config cache with
 * explore links before launch, picks a city, and follows a card into a web page and back out.
 */
package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.net.NetworkCapabilities;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentManager;
import app.cities.CityListTest;
import app.consent.PurchaseCallback;
import app.config.RemoteConfig;
import app.subscription2.SubscriptionManager;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.AppServer;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import java.util.ArrayList;
import java.util.List;
import configvalues.ConfigGetter;
import org.json.JSONObject;
import remoteconfig.ConfigClient;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ShortcutsDrawerTest {
    /**
     * The local server starts once for the whole class, before any activity is launched, because
     * launches and the city list request below depend on it.
     */
    @BeforeClass
    public static void startServer() {
        AppServer.start();
    }

    /**
     * Scroll bars on the drawer's first child are turned off, then the card with id
     * alertCardViewTwo is clicked. Two seconds of settled time let the drawer and its shortcuts
     * fragment come into place.
     */
    private static void openDrawer(HomeActivity home) throws Exception {
        ((ViewGroup) home.findViewById(R.id.nav_view_left)).getChildAt(0).setVerticalScrollBarEnabled(false);
        home.findViewById(R.id.alertCardViewTwo).performClick();
        AppHost.settle(2000);
    }

    @Test
    public void drawerListsShortcutsAndOfficialMapsAndAPickedHomeOpensItsStation() throws Exception {
        HomeActivity home = HomeActivityTest.launchReturningUser();
        FragmentManager fragments = home.getSupportFragmentManager();
        openDrawer(home);
        // The drawer fragment is found by its container id, so it must already be attached when
        // openDrawer returns.
        ShortcutsFragment drawer = (ShortcutsFragment) fragments.findFragmentById(R.id.shortcuts_container);
        // While no home has been chosen, the home row shows the "Add shortcut" label.
        assertEquals("Add shortcut", ((TextView) home.findViewById(R.id.home_name)).getText().toString());
        List<String> maps = new ArrayList<>();
        // Only the titles of the official map entries are compared, in adapter order.
        for (PendingMap map : drawer.mapAdapter.items) maps.add(map.title);
        assertEquals(List.of("Subway map", "Bus map"), maps);

        // Tapping the home card opens a search fragment tagged shortcutSearch, and typing "north"
        // into it must produce a Northgate row.
        home.findViewById(R.id.home_card).performClick();
        AppHost.settle(1000);
        SearchFragment search = (SearchFragment) fragments.findFragmentByTag("shortcutSearch");
        search.searchInput.setText("north");
        AppHost.settle(1000);
        AppHost.tapRow(search.resultsList, "Northgate");
        AppHost.settle(2000);
        // Picking a result removes the search fragment, closes the drawer, selects station NGT in
        // the route view model and shows the station fragment.
        assertNull(fragments.findFragmentByTag("shortcutSearch"));
        assertFalse(home.navigationController.isLeftDrawerOpen());
        assertEquals("NGT", home.routeViewModel.getState().getValue().selected.getId());
        assertTrue(fragments.findFragmentByTag("station").isVisible());

        // Reopening the drawer shows that the pick was kept as the home shortcut.
        openDrawer(home);
        assertEquals("Northgate", ((TextView) home.findViewById(R.id.home_name)).getText().toString());

        // The drawer's view made again leaves one purchase listener for it.
        fragments.beginTransaction().detach(drawer).commitNow();
        // commitNow runs each transaction at once, so the view is destroyed and recreated before
        // the listeners are counted.
        fragments.beginTransaction().attach(drawer).commitNow();
        // Only PurchaseCallback listeners whose target is this drawer are counted, so a count of 2
        // would mean the first view's listener was still registered.
        int listening = 0;
        for (Object listener : SubscriptionManager.getInstance().listeners) {
            if (listener instanceof PurchaseCallback && ((PurchaseCallback) listener).target == drawer) listening++;
        }
        assertEquals(1, listening);
    }

    @Test
    public void exploreCardsOfTheActiveCityShowInTheDrawerAndOpenTheirPageThatItsButtonCloses() throws Exception {
        // The explore JSON is written straight into the active config cache before launch, so the
        // drawer reads it without a fetch. It holds two cities, and only the metro entry should
        // reach the drawer once Metro is picked, which gives one card.
        ConfigClient client = (ConfigClient) RemoteConfig.getInstance().getClient();
        client.getGetter().activeCache.put(new ConfigGetter.Container(new JSONObject().put("explore_city_json",
                "[{\"city\":\"leeds\",\"links\":[{\"title\":\"Leeds Guide\",\"url\":\"http://localhost/leeds\"}]},"
                + "{\"city\":\"metro\",\"links\":[{\"title\":\"Travel Guide\",\"url\":\"http://localhost/guide\",\"background_middle\":\"#336699\"}]}]")));
        // The city list is served and its request awaited before a city can be picked.
        CityListTest.serveCities();
        HomeActivity home = HomeActivityTest.launchReturningUser();
        AppServer.awaitRequest("ota.transit-data.example/api");
        CityListTest.pickCity(home, "Metro");
        AppHost.online(home);
        openDrawer(home);
        ShortcutsFragment drawer = (ShortcutsFragment) home.getSupportFragmentManager().findFragmentById(R.id.shortcuts_container);
        assertEquals(1, drawer.savedMapsAdapter.getItemCount());
        // The card at position 0 shows the travel_guides string resource, not the link title
        // "Travel Guide" from config.
        ShortcutViewHolder card = (ShortcutViewHolder) drawer.savedMapsRecycler.findViewHolderForAdapterPosition(0);
        assertEquals(home.getString(R.string.travel_guides), card.titleView.getText().toString());

        // Clicking the card opens a WebViewFragment tagged remoteurl. It loads the metro link's
        // url with JavaScript enabled and shows "Travel guide" as its title.
        card.cardView.performClick();
        AppHost.settle(1000);
        WebViewFragment page = (WebViewFragment) home.getSupportFragmentManager().findFragmentByTag("remoteurl");
        assertEquals("http://localhost/guide", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Travel guide", ((TextView) page.requireView().findViewById(R.id.textTitle)).getText().toString());
        assertTrue(page.webView.getSettings().getJavaScriptEnabled());
        // The floating button closes the page, which removes the remoteurl fragment.
        page.fab.performClick();
        AppHost.settle(1000);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("remoteurl"));
    }
}
