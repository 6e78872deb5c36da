package app.cities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import android.view.View;
import app.billing.SkuBuilder;
import app.bundle.MapOtaManager;
import app.city.TransitHelper;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.app.PersonaliseClickListener;
import java.util.ArrayList;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import personalisation.LineBinding;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CityListTest {
    private final MockWebServer server = new MockWebServer();
    private final ArrayList<String> outcomes = new ArrayList<>();
    private final ErrorCallback callback = new ErrorCallback() {
        @Override
        public void onDataChanged() {
            outcomes.add("changed");
        }

        @Override
        public void onFailure(String message) {
            outcomes.add("failed " + message);
        }
    };

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void listsCitiesSwitchesCityAndChoosesHomeCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MapOtaManager.copyFromAssetsToFolder(app);
        String zip = server.url("/ota/metro/metro-v4.2.zip").toString();
        server.enqueue(new MockResponse().setBody("{\"msptl_response\":{\"server_response\":{\"cities\":["
                + "{\"name\":\"metro\",\"im_assets\":{\"zip\":\"" + zip + "\",\"network\":{\"metadata\":"
                + "{\"melvovio_app_label\":\"Metro\",\"city_geo_lat\":47.52,\"city_geo_long\":9.12}}}},"
                + "{\"name\":\"harbour\",\"im_assets\":{\"zip\":\"https://h/harbour-v4.0.zip\",\"network\":{\"metadata\":"
                + "{\"melvovio_app_label\":\"Harbour Town\",\"is_beta\":true,\"city_geo_lat\":53.5,\"city_geo_long\":9.99}}}},"
                + "{\"name\":\"old\",\"im_assets\":{\"zip\":\"https://h/old-v3.0.zip\",\"network\":{\"metadata\":{\"melvovio_app_label\":\"Old\"}}}},"
                + "{\"name\":\"draft\",\"im_assets\":{\"zip\":\"https://h/draft-v4.0.zip\"}},"
                + "{\"name\":\"store\"}]}}}"));

        TransitHelper.checkForUpdate(app, "citydata-all-cities", server.url("/cities").toString(), new SkuBuilder(6, callback, false, app));
        for (int i = 0; i < 100 && outcomes.isEmpty(); i++) AppHost.settle(100);

        assertEquals("[changed]", outcomes.toString());
        ArrayList<CityInfo> cities = CityListKt.getMultiCityList(app);
        assertEquals("[{CityInfo name:harbour label:Harbour Town}, {CityInfo name:metro label:Metro}]", cities.toString());
        CityInfo metro = cities.get(1);
        assertTrue(cities.get(0).isBeta());
        assertEquals("4.2", metro.getRemoteVersion());
        assertNull(metro.getInstalledVersion());
        Location here = new Location("test");
        here.setLatitude(47.53);
        here.setLongitude(9.11);
        assertEquals("metro", CityListKt.findNearestCity(here, cities).getName());

        server.enqueue(new MockResponse().setBody(new Buffer().readFrom(app.getAssets().open("metro-v4.1.zip"))));
        CityListKt.downloadCityUpdate(app, metro, null, callback);
        for (int i = 0; i < 100 && outcomes.size() < 2; i++) AppHost.settle(100);

        assertEquals("[changed, changed]", outcomes.toString());
        assertEquals("/cities", server.takeRequest().getPath());
        assertEquals("/ota/metro/metro-v4.2.zip", server.takeRequest().getPath());
        assertEquals("metro", TransitHelper.getActiveCity(app));
        assertEquals("metro-v4.2.zip", TransitHelper.getBundleHash(app));
        assertEquals("4.2", CityListKt.getMultiCityList(app).get(1).getInstalledVersion());

        assertFalse(CityListKt.isHomeCityDecided(app));
        new PersonaliseClickListener(new LineBinding(app), 1).onClick(new View(app));
        CityInfo home = CityListKt.getMultiCityList(app).get(1);
        assertTrue(home.isHome() && home.isPinned());
        assertEquals("metro", CityListKt.getHomeCity(app));
        assertTrue(CityListKt.isHomeCityDecided(app));

        new PersonaliseClickListener(new LineBinding(app), 2).onClick(new View(app));
        assertNull(CityListKt.getHomeCity(app));
        assertTrue(CityListKt.getMultiCityList(app).get(1).isPinned());
    }
}
