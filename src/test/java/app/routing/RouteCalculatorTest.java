package app.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.action.ActionRunnable;
import app.action.RouteGraphBuilder;
import app.action.TransitNetwork;
import app.bundle.MapOtaManager;
import app.consent2.ClusterState;
import app.consent2.RouteViewModel;
import app.directions.ClusterPair;
import app.directions.Journey;
import com.melvovio.isubway.AppHost;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteCalculatorTest {
    private RouteViewModel model;
    private TransitNetwork network;

    @Before
    public void loadBundledNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The bundled network has to be copied out of the assets before it can be loaded.
        MapOtaManager.copyFromAssetsToFolder(app);
        model = new RouteViewModel();
        AtomicBoolean loaded = new AtomicBoolean();
        // Loading is asynchronous, so the test waits until the callback has run.
        model.loadNetworkStatus(app, () -> loaded.set(true));
        AppHost.settleUntil(loaded::get);
        network = model.getClusterData().getValue();
    }

    @Test
    public void plansOfflineJourneysOnTheBundledNetwork() throws Exception {
        JSONObject change = plan("MKT", "PRK");
        assertEquals("R MKT-CEN, B CEN-PRK", legs(change));
        // Two 2-minute rides plus the change penalty.
        assertEquals(2 + RouteCalculator.CHANGE_MINS + 2, change.getJSONObject("journey").getInt("duration_mins"));
        assertEquals(false, change.getBoolean("online"));

        // Museum and Riverside are joined by a walk, which appears as a leg of its own.
        assertEquals("G UNI-MUS, WALK MUS-RIV, R RIV-SPT", legs(plan("UNI", "SPT")));
        assertEquals("WALK", plan("UNI", "SPT").getJSONObject("journey").getJSONArray("leg_list").getJSONObject(1).getString("mode"));

        // QAY is inactive. A journey can pass through it, but not end there (see the failure
        // below).
        assertEquals("B HBR-EVW[QAY]", legs(plan("HBR", "EVW")));
        assertEquals("X RIV-NGT[CEN MKT]", legs(plan("RIV", "NGT")));

        assertEquals("{\"failed\":true}", plan("MKT", "QAY").toString());
    }

    @Test
    public void searchTakesTheCheapestPathCountingChanges() throws Exception {
        // X goes straight through, and its 6 minutes beat any route that needs changes.
        assertEquals("X NGT-RIV[MKT CEN]", legs(calculate("NGT", "RIV")));
        assertEquals(6, calculate("NGT", "RIV").getJSONObject("journey").getInt("duration_mins"));
        assertEquals("R NGT-SPT[MKT CEN RIV]", legs(calculate("NGT", "SPT")));
        assertEquals(12, calculate("NGT", "SPT").getJSONObject("journey").getInt("duration_mins"));
        // A journey from a cluster to itself fails.
        assertTrue(calculate("CEN", "CEN").getBoolean("failed"));
    }

    /**
     * Goes through the view model path. The pending items are cleared first so a stale result is
     * never read, and exactly one journey is expected.
     */
    private JSONObject plan(String from, String to) throws Exception {
        ClusterState state = model.copyState();
        state.from = new ClusterPair(from);
        state.to = new ClusterPair(to);
        model.getState().setValue(state);
        model.getPendingItems().setValue(null);
        new ActionRunnable(model, 15).run();
        AppHost.settle(0);
        ArrayList<?> results = (ArrayList<?>) model.getPendingItems().getValue();
        assertEquals(1, results.size());
        return ((Journey) results.get(0)).json;
    }

    /**
     * Calls the search directly, on a graph built for this pair only.
     */
    private JSONObject calculate(String from, String to) {
        return RouteCalculator.calculate(new ClusterPair(from), new ClusterPair(to),
                new RouteGraphBuilder(network).build(from, to)).json;
    }

    /**
     * Writes each leg as "service from-to[stops]" and joins the legs with ", ", for example "X
     * RIV-NGT[CEN MKT]".
     */
    private static String legs(JSONObject result) throws Exception {
        StringBuilder out = new StringBuilder();
        JSONArray legs = result.getJSONObject("journey").getJSONArray("leg_list");
        for (int i = 0; i < legs.length(); i++) {
            JSONObject leg = legs.getJSONObject(i);
            out.append(i > 0 ? ", " : "").append(leg.getString("service_code")).append(' ')
                    .append(leg.getJSONObject("start").getString("code")).append('-')
                    .append(leg.getJSONObject("end").getString("code"));
            JSONArray stops = leg.getJSONArray("intermediate_stops");
            if (stops.length() > 0) {
                out.append('[');
                for (int s = 0; s < stops.length(); s++) {
                    out.append(s > 0 ? " " : "").append(stops.getJSONObject(s).getString("code"));
                }
                out.append(']');
            }
        }
        return out.toString();
    }
}
