package app.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.bundle.MapOtaManager;
import app.consent2.MapViewModel;
import app.map2.EnvironmentSwitcher;
import com.applovin.impl.Q0_2;
import com.fasterxml.jackson.databind.deser.std.MapUpdateListener;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.isubway.AppHost;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitHelperTest {
    private final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void checksForDownloadsAndInstallsANewerBundle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MapOtaManager.copyFromAssetsToFolder(app);
        String zip = server.url("/ota/metro-v4.2.zip").toString();
        String cityData = "{\"msptl_response\":{\"server_response\":{\"city\":{\"im_assets\":{\"zip\":\"" + zip + "\"}}}}}";
        server.enqueue(new MockResponse().setBody(cityData));
        server.enqueue(new MockResponse().setBody(new Buffer().readFrom(app.getAssets().open("metro-v4.1.zip"))));
        EnvironmentSwitcher switcher = new EnvironmentSwitcher(app);
        MapViewModel model = new MapViewModel();
        switcher.model = model;
        TransitHelper.setUserAgent("metro-test");

        TransitHelper.checkForUpdate(app, "citydata-single", server.url("/citydata").toString(), switcher);
        for (int i = 0; i < 100 && !model.getNewVersionAvailable().getValue(); i++) AppHost.settle(100);

        assertTrue(model.getNewVersionAvailable().getValue());
        assertEquals("metro-test", server.takeRequest().getHeader("User-Agent"));
        assertEquals("/ota/metro-v4.2.zip", server.takeRequest().getPath());
        assertEquals("metro-v4.1.zip", TransitHelper.getBundleHash(app));

        MapUpdateListener loader = new MapUpdateListener();
        loader.trace = Trace.c("ota");
        new Q0_2(loader, app, null, 6).run();
        assertEquals("metro-v4.2.zip", TransitHelper.getBundleHash(app));
        assertNull(MapOtaManager.getAvailableVersion(app));
        assertTrue(MapOtaManager.readNetwork(app).contains("\"Central\""));

        server.enqueue(new MockResponse().setBody(cityData));
        server.enqueue(new MockResponse().setResponseCode(500));
        for (int attempt = 0; attempt < 2; attempt++) {
            model.getNavigating().setValue(true);
            TransitHelper.checkForUpdate(app, "citydata-single", server.url("/citydata").toString(), switcher);
            for (int i = 0; i < 100 && model.getNavigating().getValue(); i++) AppHost.settle(100);
            assertEquals(false, model.getNavigating().getValue());
        }
        assertEquals(4, server.getRequestCount());
    }
}
