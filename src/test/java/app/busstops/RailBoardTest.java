package app.busstops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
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
public class RailBoardTest {
    /**
     * The board type, departures or arrivals, is appended to this.
     */
    private static final String BOARD = "ota.transit-data.example/api?cid=isubway-android&rid=rail_board&city=metro&crs=EUS&board=";

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void trainIconOpensTheServersRailBoardWhoseFilterAndArrivalsTabWork() throws Exception {
        HomeActivity home = StationInfoFragmentTest.launchServingOnlineMetro();
        CityListTest.pickCity(home, "Metro");
        StationInfoFragment card = StationInfoFragmentTest.openCard(home, "CEN");
        // The train icon comes first among the station's icons.
        View train = card.getIconsContainer().getChildAt(0);
        assertEquals(home.getString(R.string.train_service, "Central"), train.getContentDescription());

        train.performClick();
        AppHost.settle(2000);
        RailDeparturesFragment board = (RailDeparturesFragment) home.getSupportFragmentManager().findFragmentByTag("station_rail_info");
        assertEquals("National Rail", board.getBinding().headingText.getText().toString());
        assertEquals("Central", board.getBinding().stationNameText.getText().toString());
        // No answer is queued yet, so this first request fails.
        assertNotNull(AppServer.awaitRequest(BOARD + "departures"));
        AppHost.settle(1000);
        // The board server is down: the board stays empty.
        assertEquals(0, board.getBinding().recyclerView.getAdapter().getItemCount());

        AppServer.answer(BOARD + "departures", new MockResponse().setBody("{\"fboard_events\":[{\"mxd_route_id\":\"A1\",\"departing_to\":\"Glasgow\",\"std\":\"12:00\"},"
                + "{\"mxd_route_id\":\"A2\",\"departing_to\":\"Manchester\",\"std\":\"12:05\"}]}"));
        AppServer.answer(BOARD + "arrivals", new MockResponse().setBody("{\"fboard_events\":[{\"mxd_route_id\":\"A3\",\"arriving_from\":\"Leeds\",\"sta\":\"12:10\"}]}"));
        // Both answers are queued before the refresh, but only the current tab's board is fetched.
        board.getBinding().refreshButton.performClick();
        AppHost.settle(2000);
        assertEquals(2, board.getBinding().recyclerView.getAdapter().getItemCount());
        // The filter matches destination text, so "Glas" keeps only Glasgow.
        board.getBinding().searchEditText.setText("Glas");
        AppHost.settle(500);
        assertEquals(1, board.getBinding().recyclerView.getAdapter().getItemCount());

        // The filter is cleared before switching tabs so the arrivals count is not filtered.
        board.getBinding().searchEditText.setText("");
        board.getBinding().tabLayout.getTabAt(1).select();
        AppHost.settle(500);
        // Switching tabs fetches nothing, so arrivals stay empty until a refresh.
        assertEquals(0, board.getBinding().recyclerView.getAdapter().getItemCount());
        board.getBinding().refreshButton.performClick();
        AppHost.settle(2000);
        assertNotNull(AppServer.awaitRequest(BOARD + "arrivals"));
        assertEquals(1, board.getBinding().recyclerView.getAdapter().getItemCount());
    }
}
