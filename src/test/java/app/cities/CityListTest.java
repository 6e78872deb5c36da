package app.cities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.bundle.MapOtaManager;
import app.city.TransitHelper;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.AppServer;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import okhttp3.mockwebserver.MockResponse;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import okio.Buffer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class CityListTest {
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /** The city-data server's list: Metro (bundle on the bundle host), Harbour Town (beta), and cities the app leaves out. */
    public static void serveCities() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // "old" is a v3.0 bundle, "draft" has no network metadata and "store" has no assets. The
        // test expects none of them in the switch.
        AppServer.answer("ota.transit-data.example/api", new MockResponse().setBody("{\"msptl_response\":{\"server_response\":{\"cities\":["
                + "{\"name\":\"metro\",\"im_assets\":{\"zip\":\"https://ota.transit-data.example/ota/metro/metro-v4.2.zip\",\"network\":{\"metadata\":"
                + "{\"melvovio_app_label\":\"Metro\",\"city_geo_lat\":47.52,\"city_geo_long\":9.12}}}},"
                + "{\"name\":\"harbour\",\"im_assets\":{\"zip\":\"https://ota.transit-data.example/ota/harbour/harbour-v4.0.zip\",\"network\":{\"metadata\":"
                + "{\"melvovio_app_label\":\"Harbour Town\",\"is_beta\":true,\"city_geo_lat\":53.5,\"city_geo_long\":9.99}}}},"
                + "{\"name\":\"old\",\"im_assets\":{\"zip\":\"https://ota.transit-data.example/old-v3.0.zip\",\"network\":{\"metadata\":{\"melvovio_app_label\":\"Old\"}}}},"
                + "{\"name\":\"draft\",\"im_assets\":{\"zip\":\"https://ota.transit-data.example/draft-v4.0.zip\"}},"
                + "{\"name\":\"store\"}]}}}"));
        // The app's v4.1 asset is served under the v4.2 name. The installed version and hash
        // follow the file name, not the content.
        AppServer.answer("ota.transit-data.example/ota/metro/", new MockResponse().setBody(new Buffer().readFrom(app.getAssets().open("metro-v4.1.zip"))));
    }

    /**
     * {@link #serveCities()} with a Metro bundle whose network metadata turns these flags on and
     * whose Central holds a rail station (dynamic, crs EUS) with its icon.
     */
    public static void serveOnlineMetro(String... flags) throws Exception {
        serveCities();
        // The network file is read from the bundle asset so that only the flags and Central's
        // block change.
        JSONObject network = new JSONObject(new String(metroFiles(Map.of()).get("network.json"), StandardCharsets.UTF_8));
        for (String flag : flags) network.getJSONObject("network").getJSONObject("metadata").put(flag, true);
        JSONArray clusters = network.getJSONObject("network").getJSONArray("clusters");
        for (int i = 0; i < clusters.length(); i++) {
            // Central's cluster points at the rail block defined in blocks.json.
            if ("CEN".equals(clusters.getJSONObject(i).getString("id"))) clusters.getJSONObject(i).put("block_refs", new JSONArray().put("CEN-RAIL"));
        }
        Map<String, String> files = new HashMap<>();
        files.put("network.json", network.toString());
        files.put("blocks.json", "[{\"id\":\"CEN-RAIL\",\"icon\":\"rail\",\"heading\":\"National Rail\",\"body\":\"dynamic;type:TRAIN;crs:EUS;\"}]");
        // The icon is stored under "rail", the name blocks.json refers to.
        files.put("icons.json", "{\"services\":{},\"icons\":{\"rail\":\"iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAAJUlEQVR42mOQLLv0n5aYYdSCUQtGLRi1YNSCUQtGLRi1YGhYAAAlrlhM/GdqfwAAAABJRU5ErkJggg==\"}}");
        // This must come after serveCities(), which answers the same path with the plain asset.
        AppServer.answer("ota.transit-data.example/ota/metro/", new MockResponse().setBody(metroBundle(files)));
    }

    /** Opens the home screen's city switch and taps the city of this name. */
    public static void pickCity(HomeActivity home, String name) throws Exception {
        home.findViewById(R.id.alertCardView).performClick();
        AppHost.settle(2000);
        RecyclerView list = home.findViewById(R.id.cityRecycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.name);
            // contentEquals is used because getText returns a CharSequence, not a String.
            if (label != null && name.contentEquals(label.getText())) {
                row.performClick();
                // Polls for the active city up to 100 times 100 ms, which is 10 s, then settles 2
                // s more.
                for (int t = 0; t < 100 && TransitHelper.getActiveCity(home) == null; t++) AppHost.settle(100);
                AppHost.settle(2000);
                return;
            }
        }
        // Lists what the switch does show, so a failure explains itself.
        throw new AssertionError(name + " is not in the city switch: " + AppHost.describe(list));
    }

    @Test
    public void citySwitchListsTheServersCitiesAndInstallsThePickedOne() throws Exception {
        serveCities();
        HomeActivity home = HomeActivityTest.launchReturningUser();

        // The first request at start asks for every city.
        assertEquals("/api?cid=isubway-android&rid=ota&city=*&mapwayapp=t", AppServer.awaitRequest("ota.transit-data.example/api").getPath());
        AppHost.settle(1000);
        // The card opens the city switch, and a second click at 421 closes it again.
        home.findViewById(R.id.alertCardView).performClick();
        AppHost.settle(2000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.cityContainer).getVisibility());
        String shown = AppHost.describe(home.findViewById(R.id.cityContainer));
        assertTrue(shown, shown.contains("\"Metro\"") && shown.contains("\"Harbour Town\""));
        assertTrue(shown, !shown.contains("\"Old\"") && !shown.contains("draft"));
        home.findViewById(R.id.alertCardView).performClick();
        AppHost.settle(1000);

        pickCity(home, "Metro");

        assertEquals("/ota/metro/metro-v4.2.zip", AppServer.awaitRequest("ota.transit-data.example/ota/").getPath());
        assertEquals("metro", TransitHelper.getActiveCity(home));
        assertEquals("metro-v4.2.zip", TransitHelper.getBundleHash(home));
        // Index 1 of the list holds Metro here.
        assertEquals("4.2", CityListKt.getMultiCityList(home).get(1).getInstalledVersion());
        assertTrue(MapOtaManager.readNetwork(home).contains("\"Central\""));
        assertTrue(home.findViewById(R.id.cityContainer).getVisibility() != View.VISIBLE);

        // Harbour Town's bundle comes without its script: its install fails and Metro's map is put back.
        AppServer.answer("ota.transit-data.example/ota/harbour/", new MockResponse().setBody(metroBundle(Collections.singletonMap("common.js", null))));
        pickCity(home, "Harbour Town");
        // The install fails after the download, so the test waits for the version to be marked
        // before checking.
        AppHost.settleUntil(() -> MapOtaManager.getBlacklistedVersion(home, "harbour") != null);
        assertEquals("harbour-v4.0.zip", MapOtaManager.getBlacklistedVersion(home, "harbour"));
        assertEquals("metro-v4.2.zip", TransitHelper.getBundleHash(home));
        assertTrue(MapOtaManager.isAMapInstalled(home));
        assertTrue(MapOtaManager.readCommonJs(home).contains("Melvovio.Map"));
    }

    @Test
    public void theActiveCitysNewerBundleInstallsOnTheNextStartAndABrokenOneIsRolledBack() throws Exception {
        serveCities();
        HomeActivity home = HomeActivityTest.launchReturningUser();
        AppServer.awaitRequest("ota.transit-data.example/api");
        pickCity(home, "Metro");
        assertEquals("metro-v4.2.zip", TransitHelper.getBundleHash(home));

        AppServer.answer("ota.transit-data.example/api?cid=isubway-android&rid=ota&city=metro", new MockResponse().setBody(
                "{\"msptl_response\":{\"server_response\":{\"city\":{\"im_assets\":{\"zip\":\"https://ota.transit-data.example/ota/metro/metro-v4.3.zip\"}}}}}"));
        // The newer bundle is downloaded on this start, but 4.2 stays in use until the next one.
        home = restart(home);
        assertEquals("/ota/metro/metro-v4.3.zip", AppServer.awaitRequest("ota.transit-data.example/ota/metro/metro-v4.3").getPath());
        AppHost.settle(2000);
        assertEquals(home.getString(R.string.map_updated_message), ShadowToast.getTextOfLatestToast());
        assertEquals("metro-v4.2.zip", TransitHelper.getBundleHash(home));
        home = restart(home);
        assertEquals("metro-v4.3.zip", TransitHelper.getBundleHash(home));

        AppServer.answer("ota.transit-data.example/api?cid=isubway-android&rid=ota&city=metro", new MockResponse().setBody(
                "{\"msptl_response\":{\"server_response\":{\"city\":{\"im_assets\":{\"zip\":\"https://ota.transit-data.example/ota/metro/metro-v4.4.zip\"}}}}}"));
        // The 4.4 bundle is missing its script, so its install must fail.
        AppServer.answer("ota.transit-data.example/ota/metro/metro-v4.4", new MockResponse().setBody(metroBundle(Collections.singletonMap("common.js", null))));
        home = restart(home);
        AppServer.awaitRequest("ota.transit-data.example/ota/metro/metro-v4.4");
        AppHost.settle(2000);
        home = restart(home);
        assertEquals("metro-v4.3.zip", TransitHelper.getBundleHash(home));
        assertEquals("metro-v4.4.zip", MapOtaManager.getBlacklistedVersion(home, "metro"));
        // After 4.4 is marked, a later start does not download it again.
        assertEquals(1, Collections.frequency(AppServer.requests(), "ota.transit-data.example/ota/metro/metro-v4.4.zip"));
    }

    /** Metro's bundle (the app's own asset) with these files put in (a null text leaves the file out). */
    private static Buffer metroBundle(Map<String, String> changes) throws Exception {
        Buffer zip = new Buffer();
        // Closing the stream writes the zip's central directory, so the buffer is returned only
        // after the try block ends.
        try (ZipOutputStream out = new ZipOutputStream(zip.outputStream())) {
            for (Map.Entry<String, byte[]> file : metroFiles(changes).entrySet()) {
                out.putNextEntry(new ZipEntry(file.getKey()));
                out.write(file.getValue());
            }
        }
        return zip;
    }

    /** The files of Metro's bundle by name, with these changes made. */
    private static Map<String, byte[]> metroFiles(Map<String, String> changes) throws Exception {
        // A LinkedHashMap keeps the entries in the asset's order.
        Map<String, byte[]> files = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(RuntimeEnvironment.getApplication().getAssets().open("metro-v4.1.zip"))) {
            // readAllBytes reads only up to the end of the current entry.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) files.put(entry.getName(), in.readAllBytes());
        }
        for (Map.Entry<String, String> change : changes.entrySet()) {
            if (change.getValue() == null) files.remove(change.getKey());
            else files.put(change.getKey(), change.getValue().getBytes(StandardCharsets.UTF_8));
        }
        return files;
    }

    /** The user backs out of the home screen and starts the app again from its icon. */
    private static HomeActivity restart(HomeActivity running) throws Exception {
        // The running activity is closed first, so the next launch starts fresh.
        AppHost.close(running);
        return HomeActivityTest.launchReturningUser();
    }
}
