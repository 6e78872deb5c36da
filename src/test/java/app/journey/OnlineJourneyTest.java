package app.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import app.busstops.StationInfoFragmentTest;
import app.cities.CityListTest;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.AppServer;
import com.melvovio.isubway.app.HomeActivity;
import okhttp3.mockwebserver.MockResponse;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class OnlineJourneyTest {
    /** The journey server's requests for Metro (the app adds the ends' places and cluster ids). */
    public static final String JOURNEYS = "ota.transit-data.example/api?cid=isubway-android&rid=jp&city=metro";

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /**
     * The journey server's answer: Northgate to Harbour on the Red Line, a wait at Central, then the
     * Blue Line, leaving and arriving at these times (such as 2024-05-01T10:00:00).
     */
    public static MockResponse journey(String leave, String arrive) {
        // Leg durations are in ms: 300000 is 5 min on R, 180000 is a 3 min wait, and 720000 is 12
        // min on B, for 20 min in all.
        return new MockResponse().setBody("{\"msptl_response\":{\"server_response\":{\"journey_list\":[{\"leg_list\":["
                + "{\"mode\":\"METRO\",\"service_code\":\"R\",\"duration\":300000,\"start\":" + stop("NGT", "Northgate", 47.58, 9.09, leave) + ","
                + "\"end\":" + stop("CEN", "Central", 47.52, 9.09, null) + ",\"intermediate_stops\":[" + stop("MKT", "Market", 47.55, 9.09, null) + "]},"
                + "{\"mode\":\"WAIT\",\"duration\":180000},"
                + "{\"mode\":\"METRO\",\"service_code\":\"B\",\"duration\":720000,\"start\":" + stop("CEN", "Central", 47.52, 9.09, null) + ","
                + "\"end\":" + stop("HBR", "Harbour", 47.52, 9.15, arrive) + "}]}]}}}");
    }

    /**
     * Adds time_timezone only when a time is given.
     */
    private static String stop(String code, String name, double lat, double lon, String time) {
        return "{\"code\":\"" + code + "\",\"name\":\"" + name + "\",\"geo_lat\":" + lat + ",\"geo_long\":" + lon
                + (time == null ? "" : ",\"time_timezone\":\"" + time + "\"") + "}";
    }

    @Test
    public void onlineJourneyFromTheServerShowsAndFailsWithoutItAndOfflineTheFinderPlans() throws Exception {
        HomeActivity home = StationInfoFragmentTest.launchServingOnlineMetro("online_journey_planning", "online_departures");
        CityListTest.pickCity(home, "Metro");
        AppServer.answer(JOURNEYS, journey("2024-05-01T10:00:00", "2024-05-01T10:20:00"));
        // Northgate's departure names a next stop that is not in the network.
        String departures = "ota.transit-data.example/api?cid=isubway-android&rid=departures&city=metro&cluster_id=NGT";
        AppServer.answer(departures, new MockResponse().setBody("{\"fboard_events\":[{\"service\":\"R:1\",\"std\":\"10:00:00\","
                + "\"next_stop\":\"Docklands\",\"service_direction_group\":{\"code\":\"R:1\",\"name\":\"Southport\"}}]}"));
        JourneyResultFragment sheet = HomeJourneyTest.plan(home, "north", "Northgate", "harb", "Harbour");
        String path = AppServer.awaitRequest(JOURNEYS).getPath();
        // from and to are the coordinates of Northgate and Harbour; ocid and dcid are their codes.
        assertTrue(path, path.contains("&from=47.58,9.09&to=47.52,9.15&mode=SUBWAY") && path.endsWith("&ocid=NGT&dcid=HBR"));
        AppHost.idle();
        assertNotNull(AppServer.awaitRequest(departures));
        AppHost.idle();
        assertEquals("20 mins", sheet.durationText.getText().toString());
        assertNotNull(AppHost.find(sheet.resultsList, "Change at Central"));

        // The journey server is down.
        AppServer.answer(JOURNEYS, null);
        sheet.swapButton.performClick();
        AppHost.idle();
        sheet = HomeJourneyTest.sheet(home);
        // After the swap, origin and destination codes trade places.
        assertTrue(AppServer.awaitRequest(JOURNEYS).getPath().endsWith("&ocid=HBR&dcid=NGT"));
        AppHost.idle();
        // With no journey answer, the sheet shows the failure text instead of legs.
        assertEquals("Journeys could not be loaded", sheet.departureLabel.getText().toString());

        // Without a connection the offline finder plans.
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        // Capabilities with no flags set make the active network appear to have no connection.
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        sheet.swapButton.performClick();
        AppHost.idle();
        sheet = HomeJourneyTest.sheet(home);
        // The offline finder gives the same 14 mins as HomeJourneyTest, not the server's 20.
        assertEquals("14 mins", sheet.durationText.getText().toString());
        assertNotNull(AppHost.find(sheet.resultsList, "Change at Central"));
    }
}
