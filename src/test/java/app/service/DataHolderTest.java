package app.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.action.Link;
import app.action.TransitNetwork;
import app.bundle.MapOtaManager;
import app.consent2.RouteViewModel;
import com.melvovio.isubway.AppHost;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataHolderTest {
    @Test
    public void loadsAndParsesTheBundledNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The network is read from the copied folder, so the assets are copied first.
        MapOtaManager.copyFromAssetsToFolder(app);
        RouteViewModel model = new RouteViewModel();
        AtomicBoolean loaded = new AtomicBoolean();
        // Loading is asynchronous, so the test waits until the callback has run.
        model.loadNetworkStatus(app, () -> loaded.set(true));
        AppHost.settleUntil(loaded::get);
        assertTrue(loaded.get());

        TransitNetwork network = model.getClusterData().getValue();
        // Counts in the bundled network: 13 clusters, 5 services and 24 links.
        assertEquals(13, network.clusters.length);
        assertEquals(5, network.services.length);
        assertEquals(24, network.links.length);
        assertEquals("Metro", network.legData.json.optString("melvovio_app_label"));
        assertEquals("Central", network.findCluster("CEN").name);
        assertTrue(network.findCluster("QAY").inactive);
        // Museum and Riverside are joined by a walk link.
        assertTrue(network.findCluster("MUS").hasWalkLinkTo("RIV", network));
        assertEquals(4, network.findCluster("CEN").linkIndexes.length);
        // The stops passed through follow the direction of travel, so the reverse link lists them
        // reversed.
        assertArrayEquals(new String[] {"MKT", "CEN"}, passesThru(network, "X", "NGT", "RIV"));
        assertArrayEquals(new String[] {"CEN", "MKT"}, passesThru(network, "X", "RIV", "NGT"));
        assertArrayEquals(new String[] {"QAY"}, passesThru(network, "B", "EVW", "HBR"));
        // Links between neighbouring stops pass through nothing.
        assertArrayEquals(new String[0], passesThru(network, "R", "MKT", "CEN"));
        assertFalse(network.pendingLegs.isEmpty());
        // The poi store fills in after the network callback, so the test waits for it separately.
        AppHost.settleUntil(() -> model.getPoiStore().json != null);
        assertNotNull(model.getPoiStore().json);
    }

    /**
     * Returns the stops passed through by the first link that matches the service code and both
     * ends. It throws AssertionError when no link matches.
     */
    private static String[] passesThru(TransitNetwork network, String service, String from, String to) {
        for (Link link : network.links) {
            if (network.services[link.serviceIndex].code.equals(service)
                    && network.clusters[link.fromIndex].id.equals(from) && network.clusters[link.toIndex].id.equals(to)) {
                ArrayList<String> ids = new ArrayList<>();
                for (int index : link.passesThru) ids.add(network.clusters[index].id);
                return ids.toArray(new String[0]);
            }
        }
        throw new AssertionError("no " + service + " link " + from + "-" + to);
    }
}
