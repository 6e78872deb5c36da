package app.busstops;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.consent2.MapViewModel;
import app.consent2.RouteViewModel;
import app.journey.SheetHost;
import app.network.HttpClientHolder;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivityTest;
import com.melvovio.svg.library.MelvovioMapView;
import java.lang.reflect.Field;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import search.network.BusFetcher;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyBusStopsTest {
    private static String stop(String id, String name, int distance) {
        return "{\"distance\":" + distance + ",\"distance_metric\":\"" + distance + " m\",\"locating_point\":{\"geo_lat\":53.4,\"geo_long\":-2.9" + distance + "},\"payload\":{\"stop_id\":\"" + id + "\",\"name\":\"" + name
                + "\",\"indicator\":\"A\",\"street\":\"High St\",\"routes\":[{\"service\":\"10\",\"color\":\"ff0000\",\"textcolor\":\"ffffff\"}]}}";
    }

    /** Waits for the app's own request (to the unreachable configured host) to end, then answers through its callback. */
    private static void answer(MapViewModel model, boolean stops, String body) throws Exception {
        for (int i = 0; i < 100 && HttpClientHolder.client.dispatcher().runningCallsCount() > 0; i++) AppHost.settle(100);
        AppHost.settle(500);
        Field field = MapViewModel.class.getDeclaredField("nearbyRequest");
        field.setAccessible(true);
        BusFetcher fetcher = (BusFetcher) field.get(model);
        Callback callback = stops ? fetcher.stopsCallback : fetcher.departuresCallback;
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"msptl_response\":{\"server_response\":" + body + "}}"));
            new OkHttpClient().newCall(new Request.Builder().url(server.url("/bus")).build()).enqueue(callback);
            server.takeRequest();
            AppHost.settle(1500);
        }
    }

    @Test
    public void busIconListsNearbyStopsNearestFirstAndTappedStopShowsArrivalsByRoute() throws Exception {
        FragmentActivity activity = HomeActivityTest.launchReturningUser();
        RouteViewModel route = new ViewModelProvider(activity).get(RouteViewModel.class);
        route.getClusterData().getValue().legData.json.put("online_bus_data", true);
        SheetHost.online(activity);
        MelvovioMapView map = StationInfoFragmentTest.find(activity.getWindow().getDecorView(), MelvovioMapView.class);
        map.jsBridge.onLocateStationFromTap(1, "CEN", 100f, 100f);
        AppHost.settle(3000);
        StationInfoFragment card = (StationInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("station");
        // The bus icon comes last among the station's icons.
        View bus = card.getIconsContainer().getChildAt(card.getIconsContainer().getChildCount() - 1);
        bus.performClick();
        AppHost.settle(2000);
        StopMapFragment sheet = (StopMapFragment) activity.getSupportFragmentManager().findFragmentByTag("station_bus_info");
        View root = sheet.getView();
        assertEquals("Central", ((TextView) root.findViewById(R.id.titleView)).getText().toString());

        MapViewModel model = new ViewModelProvider(activity).get(MapViewModel.class);
        answer(model, true, "{\"search_results\":[" + stop("S2", "Market Square", 300) + "," + stop("S1", "High Street", 120) + ","
                + stop("S3", "Central Metro Station", 50) + "]}");
        RecyclerView list = root.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.errorText).getVisibility());
        BusStopViewHolder first = (BusStopViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("High Street", first.serviceName.getText().toString());

        first.row.performClick();
        AppHost.settle(500);
        assertEquals(0, sheet.getStopAdapter().selectedPosition);
        answer(model, false, "{\"fboard_result\":{\"fboard_events\":["
                + "{\"service\":\"10\",\"icon\":\"a\",\"departing_to\":\"Airport\",\"etd\":\"12:05\"},"
                + "{\"service\":\"10\",\"icon\":\"a\",\"departing_to\":\"Airport\",\"etd\":\"12:20\"},"
                + "{\"service\":\"20\",\"icon\":\"b\",\"departing_to\":\"Harbour\",\"etd\":\"12:10\"}]}}");
        first = (BusStopViewHolder) list.findViewHolderForAdapterPosition(0);
        ViewGroup arrivals = first.arrivalsContainer;
        assertEquals(2, arrivals.getChildCount());
        View airport = "10".contentEquals(((TextView) arrivals.getChildAt(0).findViewById(R.id.route_number)).getText())
                ? arrivals.getChildAt(0) : arrivals.getChildAt(1);
        assertEquals("Airport", ((TextView) airport.findViewById(R.id.dashboard_item_destination)).getText().toString());
        assertEquals(View.VISIBLE, airport.findViewById(R.id.dashboard_other_routes).getVisibility());
    }
}
