package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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

    @Test
    public void typedNameListsStationsAndPlacesStartsWithFirstThenWordStartThenTheRest() throws Exception {
        SheetHost host = new SheetHost();
        host.route.loadPois("{\"pois\":[{\"id\":\"p1\",\"name\":\"Parkside Mall\",\"lat\":\"47.52\",\"long\":\"9.05\",\"nearest_cluster\":\"PRK\"},"
                + "{\"id\":\"p2\",\"name\":\"Central Park Zoo\",\"lat\":\"47.52\",\"long\":\"9.09\",\"nearest_cluster\":\"CEN\"},"
                + "{\"id\":\"p3\",\"name\":\"Sparks Arena\",\"lat\":\"47.52\",\"long\":\"9.15\",\"nearest_cluster\":\"HBR\"},"
                + "{\"id\":\"p4\",\"name\":\"Lighthouse\",\"lat\":\"47.52\",\"long\":\"9.15\",\"nearest_cluster\":\"HBR\"}]}");
        SearchFragment search = search(host, RouteEndpoint.TO);
        type(search, "park");
        assertEquals(List.of("Park", "Parkside Mall", "Central Park Zoo", "Market", "Sparks Arena"), rows(search));
        assertEquals(View.VISIBLE, search.closeButton.getVisibility());
    }

    @Test
    public void pickedStationBecomesTheJourneyEndAndARecentPickThatSwipesAway() throws Exception {
        SheetHost host = new SheetHost();
        ClusterState state = new ClusterState();
        state.selected = new ClusterPair("NGT");
        host.route.getState().setValue(state);
        SearchFragment search = search(host, RouteEndpoint.TO);
        TextInputLayout field = search.getView().findViewById(R.id.search_layout);
        assertEquals("Where to?", field.getHint().toString());
        search.clearButton.performClick();
        SheetHost.idle();
        assertEquals(RouteEndpoint.FROM, host.route.getModeLive().getValue());
        assertEquals("Where from?", field.getHint().toString());
        search.clearButton.performClick();
        SheetHost.idle();
        type(search, "north");
        SheetHost.tapRow(search.resultsList, "Northgate");
        assertEquals("Northgate is already chosen", ShadowToast.getTextOfLatestToast());
        assertNull(host.route.pendingPlace);

        type(search, "harb");
        SheetHost.tapRow(search.resultsList, "Harbour");
        SheetHost.idle();
        assertNull(host.shown("search"));
        host.route.applyPendingPlace();
        assertEquals("NGT", host.route.getState().getValue().from.getId());
        assertEquals("HBR", host.route.getState().getValue().to.getId());

        search = search(host, RouteEndpoint.FROM);
        type(search, "");
        assertEquals("Recent", rows(search).get(0));
        assertEquals("Harbour", rows(search).get(1));
        RecyclerView list = search.resultsList;
        SwipeDeleteCallback swipe = new SwipeDeleteCallback(search);
        assertEquals(0, swipe.getSwipeDirs(list, list.findViewHolderForAdapterPosition(2)));
        RecyclerView.ViewHolder recent = list.findViewHolderForAdapterPosition(1);
        assertEquals(ItemTouchHelper.RIGHT, swipe.getSwipeDirs(list, recent));
        swipe.onSwiped(recent, ItemTouchHelper.RIGHT);
        type(search, "");
        assertEquals("Central", rows(search).get(0));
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
