package app.busstops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.cities.CityListTest;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.AppServer;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import okhttp3.mockwebserver.MockResponse;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyBusStopsTest {
    /**
     * Requests are matched against these exact query strings.
     */
    private static final String STOPS = "ota.transit-data.example/api?cid=isubway-android&rid=bus_stops&city=metro&lat=47.52&long=9.09";
    private static final String ARRIVALS = "ota.transit-data.example/api?cid=isubway-android&rid=bus_departures&city=metro&atco=";

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    private static MockResponse answer(String body) {
        // Wraps a body in the server's response envelope.
        return new MockResponse().setBody("{\"msptl_response\":{\"server_response\":" + body + "}}");
    }

    private static String stop(String id, String name, int distance) {
        // The distance digits are also appended to the longitude, so each stop gets its own point:
        // a distance of 50 gives 9.0950.
        return "{\"distance\":" + distance + ",\"distance_metric\":\"" + distance + " m\",\"locating_point\":{\"geo_lat\":47.52,\"geo_long\":9.09" + distance + "},\"payload\":{\"stop_id\":\"" + id + "\",\"name\":\"" + name
                + "\",\"indicator\":\"A\",\"street\":\"High St\",\"routes\":[{\"service\":\"10\",\"color\":\"ff0000\",\"textcolor\":\"ffffff\"}]}}";
    }

    @Test
    public void busIconListsTheServersNearbyStopsNearestFirstAndATappedStopShowsItsArrivalsByRoute() throws Exception {
        HomeActivity home = StationInfoFragmentTest.launchServingOnlineMetro("online_bus_data");
        CityListTest.pickCity(home, "Metro");
        StationInfoFragment card = StationInfoFragmentTest.openCard(home, "CEN");
        // The bus icon comes last among the station's icons.
        card.getIconsContainer().getChildAt(card.getIconsContainer().getChildCount() - 1).performClick();
        AppHost.settle(2000);
        View root = home.getSupportFragmentManager().findFragmentByTag("station_bus_info").getView();
        assertEquals("Central", ((TextView) root.findViewById(R.id.titleView)).getText().toString());
        // No answer is queued yet, so this request fails and the empty-state text shows.
        assertNotNull(AppServer.awaitRequest(STOPS));
        AppHost.settle(1000);
        // The bus server is down.
        assertEquals(home.getString(R.string.no_bus_stops), ((TextView) root.findViewById(R.id.errorText)).getText().toString());

        // The stops are sent out of distance order: 300, 120, 50.
        AppServer.answer(STOPS, answer("{\"search_results\":[" + stop("S2", "Market Square", 300) + "," + stop("S1", "High Street", 120) + ","
                + stop("S3", "Central Metro Station", 50) + "]}"));
        AppServer.answer(ARRIVALS + "S1", answer("{\"fboard_result\":{\"fboard_events\":["
                + "{\"service\":\"10\",\"icon\":\"a\",\"departing_to\":\"Airport\",\"etd\":\"12:05\"},"
                + "{\"service\":\"10\",\"icon\":\"a\",\"departing_to\":\"Airport\",\"etd\":\"12:20\"},"
                + "{\"service\":\"20\",\"icon\":\"b\",\"departing_to\":\"Harbour\",\"etd\":\"12:10\"},"
                // An event with no time at all still binds, beside the timed ones.
                + "{\"service\":\"30\",\"icon\":\"c\",\"departing_to\":\"Zoo\",\"std\":\"\"}]}}"));
        root.findViewById(R.id.button).performClick();
        AppHost.settle(2000);
        RecyclerView list = root.findViewById(R.id.list);
        // Three stops come back but only two rows show. High Street at 120 m leads, so the 50 m
        // station stop is not listed.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.errorText).getVisibility());
        BusStopViewHolder first = (BusStopViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("High Street", first.serviceName.getText().toString());

        first.row.performClick();
        AppHost.settle(2000);
        assertNotNull(AppServer.awaitRequest(ARRIVALS + "S1"));
        AppHost.settle(1000);
        ViewGroup arrivals = ((BusStopViewHolder) list.findViewHolderForAdapterPosition(0)).arrivalsContainer;
        // Four events give three rows, because the two service 10 departures share one.
        assertEquals(3, arrivals.getChildCount());
        View airport = null;
        for (int i = 0; i < arrivals.getChildCount(); i++) {
            if ("10".contentEquals(((TextView) arrivals.getChildAt(i).findViewById(R.id.route_number)).getText())) airport = arrivals.getChildAt(i);
        }
        assertEquals("Airport", ((TextView) airport.findViewById(R.id.dashboard_item_destination)).getText().toString());
        // This view is visible on the row that merged two departures.
        assertEquals(View.VISIBLE, airport.findViewById(R.id.dashboard_other_routes).getVisibility());
    }
}
