package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.consent2.ClusterState;
import app.consent2.RouteEndpoint;
import app.directions.ClusterPair;
import app.journey.SheetHost;
import app.map.Locatable;
import com.google.android.material.textfield.TextInputLayout;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import java.util.ArrayList;
import kotlin.Pair;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import app.network.HttpClientHolder;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SearchFragmentTest {
    private static SearchFragment search(SheetHost host, RouteEndpoint end) throws Exception {
        host.route.getModeLive().setValue(end);
        return host.show(new SearchFragment(), 9, "search");
    }

    private static List<String> rows(SearchFragment search) {
        List<String> titles = new ArrayList<>();
        for (Object item : search.resultsAdapter.items) {
            titles.add(item instanceof Locatable ? ((Locatable) item).getTitle() : search.getString(((StringResItem) item).resId));
        }
        return titles;
    }

    private static void type(SearchFragment search, String text) throws Exception {
        if (text != null) search.searchInput.setText(text);
        SheetHost.idle();
    }

    /** The home screen's search, opened from its search bar. */
    private static SearchFragment openSearch(HomeActivity home) throws Exception {
        home.findViewById(R.id.titleTextView).performClick();
        SheetHost.idle();
        return (SearchFragment) home.getSupportFragmentManager().findFragmentByTag("search");
    }

    @Test
    public void typedNameListsStartsWithFirstThenWordStartThenTheRest() throws Exception {
        SearchFragment search = openSearch(HomeActivityTest.launchReturningUser());
        type(search, "park");
        assertEquals(List.of("Park", "Market"), rows(search));
        type(search, "ga");
        assertEquals(List.of("City Gallery", "Northgate"), rows(search));
        assertEquals(View.VISIBLE, search.closeButton.getVisibility());
    }

    @Test
    public void pickedStationBecomesTheJourneyEndAndARecentPickThatSwipesAway() throws Exception {
        HomeActivity home = HomeActivityTest.launchReturningUser();
        SearchFragment search = openSearch(home);
        type(search, "north");
        SheetHost.tapRow(search.resultsList, "Northgate");
        home.findViewById(R.id.closeStationButton).performClick();
        SheetHost.idle();
        search = (SearchFragment) home.getSupportFragmentManager().findFragmentByTag("search");
        TextInputLayout field = search.getView().findViewById(R.id.search_layout);
        assertEquals("Where to?", field.getHint().toString());
        search.clearButton.performClick();
        SheetHost.idle();
        assertEquals(RouteEndpoint.FROM, home.routeViewModel.getModeLive().getValue());
        assertEquals("Where from?", field.getHint().toString());
        search.clearButton.performClick();
        SheetHost.idle();
        type(search, "north");
        SheetHost.tapRow(search.resultsList, "Northgate");
        assertEquals("Northgate is already chosen", ShadowToast.getTextOfLatestToast());
        assertNull(home.routeViewModel.pendingPlace);

        type(search, "harb");
        SheetHost.tapRow(search.resultsList, "Harbour");
        SheetHost.idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("search"));
        assertEquals("NGT", home.routeViewModel.getState().getValue().from.getId());
        assertEquals("HBR", home.routeViewModel.getState().getValue().to.getId());

        home.findViewById(R.id.fromItem).performClick();
        SheetHost.idle();
        search = (SearchFragment) home.getSupportFragmentManager().findFragmentByTag("search");
        type(search, "");
        List<String> recents = rows(search).subList(0, 3);
        assertEquals("Recent", recents.get(0));
        assertTrue(recents.containsAll(List.of("Harbour", "Northgate")));
        RecyclerView list = search.resultsList;
        SwipeDeleteCallback swipe = new SwipeDeleteCallback(search);
        assertEquals(0, swipe.getSwipeDirs(list, list.findViewHolderForAdapterPosition(3)));
        RecyclerView.ViewHolder recent = list.findViewHolderForAdapterPosition(recents.indexOf("Harbour"));
        assertEquals(ItemTouchHelper.RIGHT, swipe.getSwipeDirs(list, recent));
        swipe.onSwiped(recent, ItemTouchHelper.RIGHT);
        type(search, "");
        assertEquals(List.of("Recent", "Northgate"), rows(search).subList(0, 2));
    }

    @Test
    public void addressesFoundOnlineFollowTheStationMatchesAndCanBePicked() throws Exception {
        MockWebServer server = new MockWebServer();
        String street = "{\"label\":\"Kingsway\",\"name\":\"Kingsway\",\"locating_point\":{\"geo_lat\":47.521,\"geo_long\":9.149},\"payload\":{\"osm_layer\":\"STREET\"}}";
        String postcode = "{\"label\":\"KW1 2AB\",\"name\":\"KW1 2AB\",\"locating_point\":{\"geo_lat\":47.58,\"geo_long\":9.09},\"payload\":{\"osm_layer\":\"POSTCODE\"}}";
        server.enqueue(new MockResponse().setBody("{\"msptl_response\":{\"server_response\":{\"search_results\":[" + street + "," + postcode + "]}}}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        SheetHost host = new SheetHost();
        ClusterState state = new ClusterState();
        state.from = new ClusterPair("NGT");
        host.route.getState().setValue(state);
        SearchFragment search = search(host, RouteEndpoint.TO);
        type(search, "harbour");
        List<String> matches = rows(search);
        assertEquals("Harbour", matches.get(0));

        PlaceSearchClient client = new PlaceSearchClient();
        client.listener = new Pair<>(search, search.searchViewModel);
        HttpClientHolder.client.newCall(new Request.Builder().url(server.url("/places")).build()).enqueue(client.getResponseCallback());
        type(search, null);
        List<String> expected = new ArrayList<>(matches);
        expected.addAll(List.of("Stations", "KW1 2AB", "Streets", "Kingsway"));
        assertEquals(expected, rows(search));

        SheetHost.tapRow(search.resultsList, "Kingsway");
        assertEquals("HBR", host.route.pendingPlace.getId());
        assertEquals("Kingsway", host.route.pendingPlace.place.getLabel());

        search = search(host, RouteEndpoint.TO);
        type(search, "harbour");
        client.listener = new Pair<>(search, search.searchViewModel);
        HttpClientHolder.client.newCall(new Request.Builder().url(server.url("/places")).build()).enqueue(client.getResponseCallback());
        type(search, null);
        assertEquals(matches, rows(search));
        server.shutdown();
    }
}
