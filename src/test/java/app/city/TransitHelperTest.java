package app.city;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.bundle.MapOtaManager;
import app.consent2.MapViewModel;
import app.map2.EnvironmentSwitcher;
import com.melvovio.isubway.AppHost;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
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
    public void aFailedBundleDownloadEndsTheCheckAndKeepsTheInstalledBundle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shipped v4.1 bundle is installed first, so there is a bundle to keep.
        MapOtaManager.copyFromAssetsToFolder(app);
        String zip = server.url("/ota/metro-v4.2.zip").toString();
        String cityData = "{\"msptl_response\":{\"server_response\":{\"city\":{\"im_assets\":{\"zip\":\"" + zip + "\"}}}}}";
        EnvironmentSwitcher switcher = new EnvironmentSwitcher(app);
        MapViewModel model = new MapViewModel();
        switcher.model = model;

        // Responses are served in queue order: city data, then a 500 for the bundle, then a 500
        // for the second city data request.
        server.enqueue(new MockResponse().setBody(cityData));
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        // The bundle download fails, then the city data request itself.
        for (int attempt = 0; attempt < 2; attempt++) {
            // Navigating is set true before each check. The check must clear it on both failure
            // paths, or settleUntil never ends.
            model.getNavigating().setValue(true);
            TransitHelper.checkForUpdate(app, "citydata-single", server.url("/citydata").toString(), switcher);
            AppHost.settleUntil(() -> !model.getNavigating().getValue());
            assertEquals(false, model.getNavigating().getValue());
        }
        // Three requests means neither failure is retried.
        assertEquals(3, server.getRequestCount());
        assertEquals("metro-v4.1.zip", TransitHelper.getBundleHash(app));
    }
}
