package app.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.fragment.app.FragmentActivity;
import app.action.TransitNetwork;
import app.bundle.MapOtaManager;
import app.consent2.ClusterState;
import app.consent2.OnlineRouteCallback;
import app.consent2.RouteViewModel;
import app.directions.ClusterPair;
import app.directions.Journey;
import app.network.HttpClientHolder;
import com.melvovio.isubway.AppHost;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineRouteRequesterTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void plansOnlineWhenTheMetadataAllowsAndReportsFailures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MapOtaManager.copyFromAssetsToFolder(app);
        RouteViewModel model = new RouteViewModel();
        AtomicBoolean loaded = new AtomicBoolean();
        model.loadNetworkStatus(app, () -> loaded.set(true));
        for (int i = 0; i < 100 && !loaded.get(); i++) AppHost.settle(100);
        TransitNetwork network = model.getClusterData().getValue();
        ClusterState state = model.copyState();
        state.from = new ClusterPair("MKT");
        state.to = new ClusterPair("EVW");
        model.getState().setValue(state);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OnlineFailureTask failure = new OnlineFailureTask(new JourneyResultFragment(), 1);
        model.getPendingItems().setValue(null);

        model.requestOnlineRoute(activity, false, null, null, null, failure);
        AppHost.settle(500);
        assertNull(model.getPendingItems().getValue());

        network.legData.json.put("online_journey_planning", true);
        model.requestOnlineRoute(activity, false, null, null, null, failure);
        for (int i = 0; i < 100 && model.getPendingItems().getValue() == null; i++) AppHost.settle(100);
        assertEquals(new ArrayList<>(), model.getPendingItems().getValue());
        List<String> requests = HttpClientHolder.requestLog.getRequests();
        String url = requests.get(requests.size() - 1);
        assertTrue(url, url.contains("rid=jp") && url.contains("mode=SUBWAY") && url.endsWith("&ocid=MKT&dcid=EVW"));

        OnlineRouteRequester requester = new OnlineRouteRequester();
        requester.callbacks = new OnlineRouteCallback(model, failure);
        requester.route = network;
        requester.startPoint = state.from;
        requester.endPoint = state.to;
        server.enqueue(new MockResponse().setBody("{\"msptl_response\":{\"server_response\":{\"journey_list\":[{\"leg_list\":["
                + "{\"mode\":\"METRO\",\"duration\":120000,\"start\":{\"code\":\"MKT\",\"time_timezone\":\"2024-05-01T10:00:00\"},\"end\":{\"code\":\"CEN\"}},"
                + "{\"mode\":\"WAIT\",\"duration\":180000},"
                + "{\"mode\":\"METRO\",\"duration\":540000,\"start\":{\"code\":\"CEN\"},\"end\":{\"code\":\"EVW\",\"time_timezone\":\"2024-05-01T10:15:00\"},"
                + "\"intermediate_stops\":[{\"code\":\"HBR\"}]}]}]}}}"));
        server.enqueue(new MockResponse().setBody("{\"msptl_response\":{\"server_response\":{\"journey_list\":"
                + "[{\"error_code\":5,\"error_msg\":\"no route\"}]}}}"));
        model.getPendingItems().setValue(null);
        HttpClientHolder.client.newCall(new Request.Builder().url(server.url("/jp")).build()).enqueue(requester.responseCallback);
        for (int i = 0; i < 100 && model.getPendingItems().getValue() == null; i++) AppHost.settle(100);

        JSONObject journey = ((Journey) ((ArrayList<?>) model.getPendingItems().getValue()).get(0)).json;
        assertTrue(journey.getBoolean("online"));
        assertEquals(15, journey.getJSONObject("journey").getInt("duration_mins"));
        JSONArray legs = journey.getJSONObject("journey").getJSONArray("leg_list");
        assertEquals(2, legs.length());
        assertEquals(3, legs.getJSONObject(1).getInt("internal_wait_time"));
        assertEquals("[{\"code\":\"HBR\"},{\"code\":\"QAY\",\"name\":\"Quay\",\"geo_lat\":47.52,\"geo_long\":9.186,\"in_active\":true}]",
                legs.getJSONObject(1).getJSONArray("intermediate_stops_plus").toString());

        model.getPendingItems().setValue(null);
        HttpClientHolder.client.newCall(new Request.Builder().url(server.url("/jp")).build()).enqueue(requester.responseCallback);
        for (int i = 0; i < 100 && model.getPendingItems().getValue() == null; i++) AppHost.settle(100);
        assertEquals(new ArrayList<>(), model.getPendingItems().getValue());
    }
}
