package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.busstops.StationInfoFragmentTest;
import app.cities.CityListTest;
import app.consent2.RouteEndpoint;
import app.map.Locatable;
import com.google.android.material.textfield.TextInputLayout;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.AppServer;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.mockwebserver.MockResponse;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SearchFragmentTest {
    /**
     * This is a prefix. Answers set on it serve any query, while requests are awaited with
     * "&q=..." added.
     */
    private static final String PLACES = "ota.transit-data.example/api?cid=isubway-android&rid=osm&city=metro";

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /** The place server's answer to any search: a street, Kingsway (labelled "Kingsway, Harbour"), near Harbour, and a postcode at Northgate. */
    public static void serveAddresses() {
        String street = "{\"label\":\"Kingsway, Harbour\",\"name\":\"Kingsway\",\"locating_point\":{\"geo_lat\":47.521,\"geo_long\":9.149},\"payload\":{\"osm_layer\":\"STREET\"}}";
        String postcode = "{\"label\":\"KW1 2AB\",\"name\":\"KW1 2AB\",\"locating_point\":{\"geo_lat\":47.58,\"geo_long\":9.09},\"payload\":{\"osm_layer\":\"POSTCODE\"}}";
        AppServer.answer(PLACES, new MockResponse().setBody("{\"msptl_response\":{\"server_response\":{\"search_results\":[" + street + "," + postcode + "]}}}"));
    }

    /**
     * Rows are either Locatable items or StringResItem rows such as headers and messages. Any
     * other type throws ClassCastException.
     */
    private static List<String> rows(SearchFragment search) {
        List<String> titles = new ArrayList<>();
        for (Object item : search.resultsAdapter.items) {
            titles.add(item instanceof Locatable ? ((Locatable) item).getTitle() : search.getString(((StringResItem) item).resId));
        }
        return titles;
    }

    /**
     * Idles so the filter and the adapter update have run before the rows are read.
     */
    private static void type(SearchFragment search, String text) throws Exception {
        search.searchInput.setText(text);
        AppHost.idle();
    }

    /** The home screen's search, opened from its search bar. */
    private static SearchFragment openSearch(HomeActivity home) throws Exception {
        home.findViewById(R.id.titleTextView).performClick();
        AppHost.idle();
        return (SearchFragment) home.getSupportFragmentManager().findFragmentByTag("search");
    }

    @Test
    public void typedNameListsStartsWithFirstThenWordStartThenTheRest() throws Exception {
        SearchFragment search = openSearch(HomeActivityTest.launchReturningUser());
        type(search, "park");
        assertEquals(List.of("Park", "Market"), rows(search));
        // City Gallery matches at the start of a word and Northgate only inside one, so City
        // Gallery comes first.
        type(search, "ga");
        assertEquals(List.of("City Gallery", "Northgate"), rows(search));
        assertEquals(View.VISIBLE, search.closeButton.getVisibility());
    }

    @Test
    public void pickedStationBecomesTheJourneyEndAndARecentPickThatSwipesAway() throws Exception {
        HomeActivity home = HomeActivityTest.launchReturningUser();
        SearchFragment search = openSearch(home);
        type(search, "north");
        AppHost.tapRow(search.resultsList, "Northgate");
        home.findViewById(R.id.closeStationButton).performClick();
        AppHost.idle();
        search = (SearchFragment) home.getSupportFragmentManager().findFragmentByTag("search");
        TextInputLayout field = search.getView().findViewById(R.id.search_layout);
        assertEquals("Where to?", field.getHint().toString());
        search.clearButton.performClick();
        AppHost.idle();
        assertEquals(RouteEndpoint.FROM, home.routeViewModel.getModeLive().getValue());
        assertEquals("Where from?", field.getHint().toString());
        search.clearButton.performClick();
        AppHost.idle();
        type(search, "north");
        AppHost.tapRow(search.resultsList, "Northgate");
        // Picking a station that is already chosen is refused with a toast and leaves no pending
        // place.
        assertEquals("Northgate is already chosen", ShadowToast.getTextOfLatestToast());
        assertNull(home.routeViewModel.pendingPlace);

        // Harbour fills the other end and the search closes.
        type(search, "harb");
        AppHost.tapRow(search.resultsList, "Harbour");
        AppHost.idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("search"));
        assertEquals("NGT", home.routeViewModel.getState().getValue().from.getId());
        assertEquals("HBR", home.routeViewModel.getState().getValue().to.getId());

        home.findViewById(R.id.fromItem).performClick();
        AppHost.idle();
        search = (SearchFragment) home.getSupportFragmentManager().findFragmentByTag("search");
        // Empty text lists the recent picks under a "Recent" header.
        type(search, "");
        List<String> recents = rows(search).subList(0, 3);
        assertEquals("Recent", recents.get(0));
        assertTrue(recents.containsAll(List.of("Harbour", "Northgate")));
        RecyclerView list = search.resultsList;
        SwipeDeleteCallback swipe = new SwipeDeleteCallback(search);
        // Position 3 is past the header and the two recents. Rows there cannot be swiped, while
        // recents swipe right only.
        assertEquals(0, swipe.getSwipeDirs(list, list.findViewHolderForAdapterPosition(3)));
        RecyclerView.ViewHolder recent = list.findViewHolderForAdapterPosition(recents.indexOf("Harbour"));
        assertEquals(ItemTouchHelper.RIGHT, swipe.getSwipeDirs(list, recent));
        // Swiping is triggered by calling the callback directly. Typing again rebuilds the list.
        swipe.onSwiped(recent, ItemTouchHelper.RIGHT);
        type(search, "");
        assertEquals(List.of("Recent", "Northgate"), rows(search).subList(0, 2));
    }

    @Test
    public void addressesFoundOnlineFollowTheStationMatchesAndOpenTheirPlaceCard() throws Exception {
        HomeActivity home = StationInfoFragmentTest.launchServingOnlineMetro("online_place_search");
        CityListTest.pickCity(home, "Metro");
        serveAddresses();
        SearchFragment search = openSearch(home);
        type(search, "harbour");
        assertNotNull(AppServer.awaitRequest(PLACES + "&q=harbour"));
        AppHost.idle();
        // The station match comes first, followed by the online results and their header rows.
        assertEquals(List.of("Harbour", "Stations", "KW1 2AB", "Streets", "Kingsway, Harbour"), rows(search));

        AppHost.tapRow(search.resultsList, "Kingsway, Harbour");
        AppHost.idle();
        View card = home.getSupportFragmentManager().findFragmentByTag("place").requireView();
        assertEquals("Kingsway, Harbour", ((TextView) card.findViewById(R.id.place_card_title)).getText().toString());
        // While the place card shows, the station container's background is fully opaque.
        assertEquals(255, ((ColorDrawable) home.findViewById(R.id.stationContainer).getBackground()).getAlpha());
        // Picking the street selects the nearby station, HBR.
        assertEquals("HBR", home.routeViewModel.getState().getValue().selected.getId());

        // The pick is kept once among the recent picks (their order depends on the background pool).
        home.findViewById(R.id.clearIcon).performClick();
        AppHost.idle();
        search = openSearch(home);
        type(search, "");
        assertEquals(1, Collections.frequency(rows(search), "Kingsway, Harbour"));

        // The place server is down: the station matches stay.
        AppServer.answer(PLACES, null);
        search = openSearch(home);
        type(search, "harb");
        assertNotNull(AppServer.awaitRequest(PLACES + "&q=harb"));
        AppHost.idle();
        assertEquals(List.of("Harbour"), rows(search));
    }

    @Test
    public void aLateAnswerForTheEarlierTextStillListsTheNoResultsMessageOnce() throws Exception {
        HomeActivity home = StationInfoFragmentTest.launchServingOnlineMetro("online_place_search");
        CityListTest.pickCity(home, "Metro");
        String nothing = "{\"msptl_response\":{\"server_response\":{\"search_results\":[]}}}";
        // Both answers are empty, but the one for "zzq" arrives 2 seconds late, after "zzqx" has
        // been answered.
        AppServer.answer(PLACES + "&q=zzq", new MockResponse().setBody(nothing).setBodyDelay(2, TimeUnit.SECONDS));
        AppServer.answer(PLACES + "&q=zzqx", new MockResponse().setBody(nothing));
        SearchFragment search = openSearch(home);
        // Sets the text without idling, so the "zzq" request is still in flight when the typing
        // goes on.
        search.searchInput.setText("zzq");
        assertNotNull(AppServer.awaitRequest(PLACES + "&q=zzq"));
        // The user types on while the answer for "zzq" is still on its way.
        type(search, "zzqx");
        assertNotNull(AppServer.awaitRequest(PLACES + "&q=zzqx"));
        AppHost.idle();
        // The late answer must not add a second "No results" row.
        assertEquals(List.of("No results"), rows(search));
    }
}
