package app.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import app.consent2.AppComponents;
import app.departures.RailDataRequest;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class JourneyResultFragmentTest {
    @Test
    public void walkLegsShowTheirRows() throws Exception {
        HomeActivity home = HomeActivityTest.launchReturningUser();
        JourneyResultFragment sheet = HomeJourneyTest.plan(home, "univ", "University", "south", "Southport");
        assertEquals("17 mins", sheet.durationText.getText().toString());
        assertEquals("1 change", sheet.changesText.getText().toString());
        for (String row : new String[] {"Green Line", "Museum", "From Museum to Riverside", "6 min", "Red Line", "Riverside", "Southport"}) {
            assertNotNull(row, SheetHost.find(sheet.resultsList, row));
        }
        assertNull(SheetHost.find(sheet.resultsList, "Change at Museum"));

        home.findViewById(R.id.fromItem).performClick();
        SheetHost.idle();
        HomeJourneyTest.pick(home, "mus", "Museum");
        sheet = HomeJourneyTest.sheet(home);
        for (String row : new String[] {"Museum", "Starting point", "From Museum to Riverside", "Red Line", "Southport"}) {
            assertNotNull(row, SheetHost.find(sheet.resultsList, row));
        }
    }

    @Test
    public void unreachableEndShowsFailure() throws Exception {
        SheetHost host = new SheetHost();
        host.ends("NGT", "QAY");
        JourneyResultFragment sheet = host.show(new JourneyResultFragment(), 5, "route");
        assertEquals(View.VISIBLE, sheet.failureContainer.getVisibility());
        assertEquals("No route found", sheet.departureLabel.getText().toString());
    }

    @Test
    public void firstLegCountsDownToItsLiveDeparture() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"fboard_events\":[{\"service\":\"R:1\",\"std\":\"12:00:00\",\"etd\":\"12:04:00\","
                + "\"next_station\":\"Market\",\"service_direction_group\":{\"code\":\"R:1\",\"name\":\"Southport\"}}]}"));
        server.start();
        SheetHost host = new SheetHost();
        host.route.getClusterData().getValue().legData.json.put("online_departures", true);
        host.ends("NGT", "HBR");
        JourneyResultFragment sheet = host.show(new JourneyResultFragment(), 5, "route");
        RailDataRequest request = new RailDataRequest();
        request.setListener(new AppComponents(2, sheet.resultsViewModel, sheet));
        request.send(host.activity, server.url("/departures").toString(), "departures_request");
        SheetHost.idle();
        assertNotNull(SheetHost.find(sheet.resultsList, "Dep. 4 min"));
        server.shutdown();
    }
}
