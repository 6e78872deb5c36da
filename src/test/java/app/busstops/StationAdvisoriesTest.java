package app.busstops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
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
public class StationAdvisoriesTest {
    /**
     * Each station's status is fetched at this prefix plus its cluster id, so every station is
     * matched by its own key.
     */
    private static final String STATUS = "ota.transit-data.example/api?cid=isubway-android&rid=station_status&city=metro&cluster_id=";

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    @Test
    public void theServersStationAdvisoriesShowOnTheCardAndOpenFullScreen() throws Exception {
        // This flag turns on station status in Metro's bundle, without which no status request is
        // made.
        HomeActivity home = StationInfoFragmentTest.launchServingOnlineMetro("online_station_status");
        CityListTest.pickCity(home, "Metro");
        // The station status server is down for Market.
        StationInfoFragment card = StationInfoFragmentTest.openCard(home, "MKT");
        // Market is never answered, so the status container has to stay hidden instead of showing
        // an empty card.
        assertNotNull(AppServer.awaitRequest(STATUS + "MKT"));
        AppHost.settle(1000);
        assertEquals(View.GONE, card.statusContainer.getVisibility());

        // The answer has to be registered before the card opens, because the card requests its
        // status when it opens.
        AppServer.answer(STATUS + "CEN", new MockResponse().setBody("{\"cluster_status_array\":["
                + "{\"heading\":\"Lift closed\",\"body\":\"Use the stairs\"},{\"heading\":\"Works\",\"body\":\"Night works\"}]}"));
        card = StationInfoFragmentTest.openCard(home, "CEN");
        assertNotNull(AppServer.awaitRequest(STATUS + "CEN"));
        AppHost.settle(1000);
        assertEquals(View.VISIBLE, card.statusContainer.getVisibility());
        // The title shows the number of advisories: two entries in the array give "2".
        assertEquals("2", card.reportTitle.getText().toString());
        // Child 0 of the pager is the RecyclerView that holds its pages.
        RecyclerView pages = (RecyclerView) card.viewPager.getChildAt(0);
        View first = pages.getChildAt(0);
        assertEquals("Lift closed", ((TextView) first.findViewById(R.id.heading_view)).getText().toString());

        first.findViewById(R.id.status_card_view).performClick();
        AppHost.settle(2000);
        Fragment full = home.getSupportFragmentManager().findFragmentByTag("station_station_status");
        assertTrue(full instanceof FetchContinuation && full.isVisible());
        assertEquals("Central", ((TextView) full.getView().findViewById(R.id.station_status_title)).getText().toString());
        AdvisoryAdapter fullAdapter = ((FetchContinuation) full).getAdapter();
        assertEquals(2, fullAdapter.getItemCount());
        // Index 1 is the second advisory, so the full-screen list keeps the order the server sent.
        assertEquals("Night works", fullAdapter.getItems().get(1).getBody());
    }
}
