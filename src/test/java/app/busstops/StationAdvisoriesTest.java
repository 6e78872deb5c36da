package app.busstops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.advisories.StationStatusRequest;
import app.consent2.StatusResultHandler;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivityTest;
import com.melvovio.svg.library.MelvovioMapView;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationAdvisoriesTest {
    private static void request(StationInfoFragment card, MockWebServer server) throws Exception {
        StationStatusRequest request = new StationStatusRequest();
        request.setResultHandler(new StatusResultHandler(1, card.stationInfoViewModel, new IndexForwarder(card)));
        new OkHttpClient().newCall(new Request.Builder().url(server.url("/status/CEN")).build()).enqueue(request.getCallback());
        AppHost.settle(2000);
    }

    @Test
    public void stationStatusAdvisoriesShowOnTheCardAndOpenFullScreen() throws Exception {
        FragmentActivity activity = HomeActivityTest.launchReturningUser();
        MelvovioMapView map = StationInfoFragmentTest.find(activity.getWindow().getDecorView(), MelvovioMapView.class);
        map.jsBridge.onLocateStationFromTap(1, "CEN", 100f, 100f);
        AppHost.settle(3000);
        StationInfoFragment card = (StationInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("station");
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setResponseCode(500));
            server.enqueue(new MockResponse().setBody("{\"cluster_status_array\":["
                    + "{\"heading\":\"Lift closed\",\"body\":\"Use the stairs\"},{\"heading\":\"Works\",\"body\":\"Night works\"}]}"));
            server.start();
            request(card, server);
            assertEquals(View.GONE, card.statusContainer.getVisibility());
            request(card, server);
        }
        assertEquals(View.VISIBLE, card.statusContainer.getVisibility());
        assertEquals("2", card.reportTitle.getText().toString());
        AdvisoryAdapter adapter = (AdvisoryAdapter) card.viewPager.getAdapter();
        assertEquals(2, adapter.getItemCount());
        assertEquals("Lift closed", adapter.getItems().get(0).getHeading());

        RecyclerView pages = (RecyclerView) card.viewPager.getChildAt(0);
        pages.getChildAt(0).findViewById(R.id.status_card_view).performClick();
        AppHost.settle(2000);
        Fragment full = activity.getSupportFragmentManager().findFragmentByTag("station_station_status");
        assertTrue(full instanceof FetchContinuation && full.isVisible());
        AdvisoryAdapter fullAdapter = ((FetchContinuation) full).getAdapter();
        assertEquals(2, fullAdapter.getItemCount());
        assertEquals("Night works", fullAdapter.getItems().get(1).getBody());
        assertEquals("Central", ((android.widget.TextView) full.getView().findViewById(R.id.station_status_title)).getText().toString());
    }
}
