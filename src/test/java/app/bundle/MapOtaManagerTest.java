package app.bundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.city.TransitHelper;
import app.consent2.RouteViewModel;
import com.applovin.impl.Q0_2;
import com.fasterxml.jackson.databind.deser.std.MapUpdateListener;
import com.google.firebase.perf.metrics.Trace;
import com.melvovio.isubway.AppHost;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapOtaManagerTest {
    @Test
    public void installsBundledMapOnFirstStartAndReadsItsFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fresh app storage holds no map until the first install copies the bundled one.
        assertFalse(MapOtaManager.isAMapInstalled(app));

        MapUpdateListener loader = new MapUpdateListener();
        loader.trace = Trace.c("ota");
        new Q0_2(loader, app, null, 6).run();

        assertTrue(loader.installed);
        assertTrue(MapOtaManager.isAMapInstalled(app));
        // The bundle hash is the zip's file name, and the version is the part after "-v".
        assertEquals("metro-v4.1.zip", TransitHelper.getBundleHash(app));
        assertEquals("4.1", TransitHelper.getOtaVersion(app));
        // Installing the bundled map picks no city.
        assertNull(TransitHelper.getActiveCity(app));
        assertTrue(MapOtaManager.readMapSvg(app).contains("data-station=\"CEN\""));
        assertTrue(MapOtaManager.readNetwork(app).contains("\"clusters\""));
        assertTrue(MapOtaManager.readCommonJs(app).contains("Melvovio.Map"));
        assertTrue(MapOtaManager.readPois(app).contains("poi-gallery"));
        assertTrue(MapOtaManager.readTranslations(app).contains("Centrale"));
        assertTrue(MapOtaManager.readNetworkGroupings(app).contains("CEN"));
    }

    @Test
    public void rollsBackABadBundleAndBlacklistsItsVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MapOtaManager.copyFromAssetsToFolder(app);
        File ota = app.getDir("ota", 0);
        // This 4.2 bundle lacks common.js and is offered as the newest version.
        writeBundle(app, new File(ota, "metro-v4.2.zip"), "common.js", null);
        MapOtaManager.saveAvailableVersion(app, "metro-v4.2.zip");
        MapUpdateListener loader = new MapUpdateListener();
        loader.trace = Trace.c("ota");
        new Q0_2(loader, app, null, 6).run();

        // Install still succeeds by falling back to 4.1. The bad file is deleted and its version
        // blacklisted.
        assertTrue(loader.installed);
        assertEquals("metro-v4.1.zip", TransitHelper.getBundleHash(app));
        assertTrue(MapOtaManager.readCommonJs(app).contains("Melvovio.Map"));
        assertEquals("metro-v4.2.zip", MapOtaManager.getBlacklistedVersion(app, null));
        assertFalse(new File(ota, "metro-v4.2.zip").exists());
        // A blacklisted version is passed over even when its file reappears.
        writeBundle(app, new File(ota, "metro-v4.2.zip"), "common.js", null);
        assertEquals("metro-v4.1.zip", MapOtaManager.getLatestVersionInFolder(app, null));
        assertTrue(new File(ota, "metro-v4.2.zip").delete());
        // The blacklisted version is not offered again, but a newer one is.
        assertFalse(new CityDataCallback(app, null, "", null).newVersionAvailable(null, "https://ota.example/metro-v4.2.zip"));
        assertTrue(new CityDataCallback(app, null, "", null).newVersionAvailable(null, "https://ota.example/metro-v4.3.zip"));

        // This network.json parses but has no clusters. It installs, and only fails when the
        // network is loaded.
        writeBundle(app, new File(ota, "metro-v4.3.zip"), "network.json", "{\"network\":{\"services\":[],\"clusters\":[]}}" + " ".repeat(100));
        MapOtaManager.installLatestCity(app, null, "metro-v4.3.zip", null);
        assertEquals("metro-v4.3.zip", TransitHelper.getBundleHash(app));
        RouteViewModel model = new RouteViewModel();
        AtomicBoolean loaded = new AtomicBoolean();
        model.loadNetworkStatus(app, () -> loaded.set(true));
        AppHost.settleUntil(loaded::get);

        assertTrue(loaded.get());
        // The 13 clusters come from 4.1 after the rollback.
        assertEquals(13, model.getClusterData().getValue().clusters.length);
        assertEquals("metro-v4.1.zip", TransitHelper.getBundleHash(app));
        assertEquals("metro-v4.3.zip", MapOtaManager.getBlacklistedVersion(app, null));
        assertFalse(new File(ota, "metro-v4.3.zip").exists());
    }

    @Test
    public void installsTheNewestBundleByVersionAndKeepsTwo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = MapOtaManager.getOtaFolder(app, "metro");
        // Versions compare by number, not text: 4.10.1 beats 4.10, 4.9 and 4.2, and 5.0 is not
        // picked.
        for (String name : new String[] {"metro-v4.9.zip", "metro-v4.10.zip", "metro-v4.10.1.zip", "metro-v4.2.zip", "metro-v5.0.zip"}) {
            writeBundle(app, new File(folder, name), "", null);
        }
        assertEquals("metro-v4.10.1.zip", MapOtaManager.getLatestVersionInFolder(app, "metro"));

        TransitHelper.loadBundle(app, "metro", null);
        assertEquals("metro", TransitHelper.getActiveCity(app));
        assertEquals("4.10.1", TransitHelper.getOtaVersion(app));
        // After loading, only the installed bundle and the next older one remain.
        assertEquals(new HashSet<>(Arrays.asList("metro-v4.10.1.zip", "metro-v4.10.zip")), new HashSet<>(Arrays.asList(folder.list())));
    }

    /**
     * This copies the bundled zip entry by entry. The named entry is dropped when contents is
     * null, and replaced otherwise. A name that matches nothing, such as "", copies everything.
     */
    private static void writeBundle(Application app, File target, String name, String contents) throws Exception {
        try (ZipInputStream in = new ZipInputStream(app.getAssets().open("metro-v4.1.zip"));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(target))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (!entry.getName().equals(name)) {
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    // transferTo stops at the end of the current entry, since the stream ends each
                    // entry there.
                    in.transferTo(out);
                } else if (contents != null) {
                    out.putNextEntry(new ZipEntry(name));
                    out.write(contents.getBytes());
                }
            }
        }
    }
}
