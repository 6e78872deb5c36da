package app.departures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import androidx.lifecycle.LiveData;
import app.city.TransitHelper;
import app.consent2.AppComponents;
import app.consent2.DeparturesViewModel;
import app.directions.Departure;
import app.directions.RouteOption;
import java.util.ArrayList;
import java.util.List;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RailDataRequestTest {
    private static String event(String service, String group, String std, String etd) {
        return "{\"service\":\"" + service + "\",\"std\":\"" + std + "\",\"etd\":\"" + etd + "\",\"departing_to\":\"Southport\","
                + "\"service_direction_group\":{\"code\":\"" + group + "\",\"mode\":\"METRO\",\"services\":[\"" + service + "\"]},"
                + "\"service_status\":{\"today_first_str\":\"05:30\",\"today_last_str\":\"00:30\"}}";
    }

    private static Object await(LiveData<?> live, List<String> errors) throws InterruptedException {
        for (int i = 0; i < 200 && live.getValue() == null && errors.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return live.getValue();
    }

    @Test
    public void departuresArriveGroupedByLine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"fboard_events\":["
                    + event("R", "R-south", "12:00:00", "12:00:00") + ","
                    + event("B", "B-east", "12:01:00", "") + ","
                    + event("R", "R-south", "12:06:00", "12:07:00") + ","
                    + "{\"service\":\"G\",\"std\":\"12:02:00\"}]}"));
            server.enqueue(new MockResponse().setResponseCode(500));
            server.enqueue(new MockResponse().setBody("not json"));
            server.start();

            DeparturesViewModel viewModel = new DeparturesViewModel();
            List<String> errors = new ArrayList<>();
            RailDataRequest request = new RailDataRequest();
            request.setListener(new AppComponents(2, viewModel, (RailDataCallback) errors::add));
            request.send(context, server.url("/departures/CEN").toString(), "departures_request");
            JSONObject answer = (JSONObject) await(viewModel.departuresLive, errors);
            assertEquals("/departures/CEN", server.takeRequest().getPath());

            ArrayList<RouteOption> groups = TransitHelper.parseDepartures(answer);
            assertEquals(2, groups.size());
            assertEquals("R-south", groups.get(0).getCode());
            assertEquals("B-east", groups.get(1).getCode());
            assertEquals(1, groups.get(0).items.size());
            Departure red = groups.get(0).items.get(0);
            assertEquals(2, red.departures.size());
            assertEquals("12:07:00", ((Departure) red.departures.get(1)).getExpectedTime());
            assertEquals("05:30", red.status.json.optString("today_first_str"));
            assertEquals("12:01:00", groups.get(1).getExpectedTime());

            DeparturesViewModel failed = new DeparturesViewModel();
            for (int i = 0; i < 2; i++) {
                RailDataRequest next = new RailDataRequest();
                next.setListener(new AppComponents(2, failed, (RailDataCallback) errors::add));
                int before = errors.size();
                next.send(context, server.url("/departures/CEN").toString(), "departures_request");
                for (int j = 0; j < 200 && errors.size() == before; j++) Thread.sleep(20);
                assertEquals(before + 1, errors.size());
            }
            ShadowLooper.idleMainLooper();
            assertNull(failed.departuresLive.getValue());
        }
    }
}
