package app.busstops;

import static org.junit.Assert.assertEquals;

import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import app.consent2.AppComponents;
import app.consent2.MapViewModel;
import app.departures.RailDataRequest;
import app.route.BoardType;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivityTest;
import com.melvovio.svg.library.MelvovioMapView;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RailBoardTest {
    @Test
    public void trainIconOpensRailBoardWhoseDeparturesFilterAndArrivalsTabWork() throws Exception {
        FragmentActivity activity = HomeActivityTest.launchReturningUser();
        MelvovioMapView map = StationInfoFragmentTest.find(activity.getWindow().getDecorView(), MelvovioMapView.class);
        map.jsBridge.onLocateStationFromTap(1, "CEN", 100f, 100f);
        AppHost.settle(3000);
        StationInfoFragment card = (StationInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("station");
        JSONArray stops = new JSONArray("[{\"icon\":\"rail.png\",\"heading\":\"National Rail\",\"body\":\"dynamic;type:TRAIN;crs:EUS;\"}]");
        new ActionClickListener(card, "EUS", stops, 0).onClick(new View(activity));
        AppHost.settle(2000);
        RailDeparturesFragment board = (RailDeparturesFragment) activity.getSupportFragmentManager().findFragmentByTag("station_rail_info");
        assertEquals("National Rail", board.getBinding().headingText.getText().toString());
        assertEquals("Central", board.getBinding().stationNameText.getText().toString());
        assertEquals(2, board.getBinding().tabLayout.getTabCount());
        // Offline, the reload after the first layout shows the empty board.
        assertEquals(View.VISIBLE, board.getBinding().emptyLayout.getVisibility());
        assertEquals(activity.getString(R.string.rail_dep_none), board.getBinding().emptyText.getText().toString());

        MapViewModel rail = new ViewModelProvider(activity).get(MapViewModel.class);
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"fboard_events\":[{\"mxd_route_id\":\"A1\",\"departing_to\":\"Glasgow\",\"std\":\"12:00\"},"
                    + "{\"mxd_route_id\":\"A2\",\"departing_to\":\"Manchester\",\"std\":\"12:05\"}]}"));
            RailDataRequest request = new RailDataRequest();
            request.setListener(new AppComponents(0, rail, board));
            request.send(activity, server.url("/board/EUS").toString(), "rail_board_request");
            for (int i = 0; i < 100 && board.getBinding().recyclerView.getAdapter().getItemCount() == 0; i++) AppHost.settle(100);
        }
        AppHost.settle(500);
        assertEquals(2, board.getBinding().recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, board.getBinding().emptyLayout.getVisibility());
        board.getBinding().searchEditText.setText("Glas");
        AppHost.settle(500);
        assertEquals(1, board.getBinding().recyclerView.getAdapter().getItemCount());

        board.getBinding().tabLayout.getTabAt(1).select();
        AppHost.settle(500);
        assertEquals(BoardType.ARRIVALS, board.getBoardType());
        assertEquals(0, board.getBinding().recyclerView.getAdapter().getItemCount());
    }
}
