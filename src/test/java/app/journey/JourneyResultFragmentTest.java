package app.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.busstops.StationInfoFragmentTest;
import app.cities.CityListTest;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.AppServer;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import okhttp3.mockwebserver.MockResponse;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class JourneyResultFragmentTest {
    /**
     * The live departures request for Northgate's cluster that AppServer answers.
     */
    private static final String DEPARTURES = "ota.transit-data.example/api?cid=isubway-android&rid=departures&city=metro&cluster_id=NGT";

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void walkLegsShowTheirRows() throws Exception {
        HomeActivity home = HomeActivityTest.launchReturningUser();
        JourneyResultFragment sheet = HomeJourneyTest.plan(home, "univ", "University", "south", "Southport");
        assertEquals("17 mins", sheet.durationText.getText().toString());
        assertEquals("1 change", sheet.changesText.getText().toString());
        for (String row : new String[] {"Green Line", "Museum", "From Museum to Riverside", "6 min", "Red Line", "Riverside", "Southport"}) {
            assertNotNull(row, AppHost.find(sheet.resultsList, row));
        }
        // A walk from Museum to Riverside takes the place of a change row.
        assertNull(AppHost.find(sheet.resultsList, "Change at Museum"));

        home.findViewById(R.id.fromItem).performClick();
        AppHost.idle();
        HomeJourneyTest.pick(home, "mus", "Museum");
        sheet = HomeJourneyTest.sheet(home);
        for (String row : new String[] {"Museum", "Starting point", "From Museum to Riverside", "Red Line", "Southport"}) {
            assertNotNull(row, AppHost.find(sheet.resultsList, row));
        }
    }

    @Test
    public void firstLegCountsDownToItsLiveDeparture() throws Exception {
        HomeActivity home = StationInfoFragmentTest.launchServingOnlineMetro("online_departures");
        CityListTest.pickCity(home, "Metro");
        // The answer is queued before planning, so the first leg's departures request receives it.
        AppServer.answer(DEPARTURES, new MockResponse().setBody("{\"fboard_events\":[{\"service\":\"R:1\",\"std\":\"12:00:00\",\"etd\":\"12:04:00\","
                + "\"next_station\":\"Market\",\"service_direction_group\":{\"code\":\"R:1\",\"name\":\"Southport\"}}]}"));
        JourneyResultFragment sheet = HomeJourneyTest.plan(home, "north", "Northgate", "harb", "Harbour");
        assertNotNull(AppServer.awaitRequest(DEPARTURES));
        AppHost.idle();
        assertNotNull(AppHost.describe(sheet.resultsList), AppHost.find(sheet.resultsList, "Dep. 4 min"));

        // The departures server is down: the leg shows no countdown.
        AppServer.answer(DEPARTURES, null);
        // Swapping twice replans Northgate to Harbour and fetches its departures again, which now
        // fail.
        sheet.swapButton.performClick();
        AppHost.idle();
        sheet.swapButton.performClick();
        AppHost.idle();
        assertNull(AppHost.find(HomeJourneyTest.sheet(home).resultsList, "Dep. 4 min"));
    }
}
