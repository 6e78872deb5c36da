package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.AppServer;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import okhttp3.mockwebserver.MockResponse;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PdfMapFragmentTest {
    private static final String SUBWAY = "maps.transit-data.example/maps/subway.pdf";

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /** Opens the shortcuts drawer and taps the official map's card. */
    private static void tapMap(HomeActivity home, String title) throws Exception {
        ((ViewGroup) home.findViewById(R.id.nav_view_left)).getChildAt(0).setVerticalScrollBarEnabled(false);
        // The drawer list's scrollbar is turned off first, so its fade cannot keep redrawing and
        // stop AppHost.idle from ever seeing a quiet looper.
        home.findViewById(R.id.alertCardViewTwo).performClick();
        AppHost.idle();
        ShortcutsFragment drawer = (ShortcutsFragment) home.getSupportFragmentManager().findFragmentById(R.id.shortcuts_container);
        View card = AppHost.find(drawer.mapsRecycler, title);
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        AppHost.idle();
    }

    @Test
    public void officialMapIsDownloadedOnceThenOpenedFromTheCacheAndAFailedDownloadIsReported() throws Exception {
        AppServer.answer(SUBWAY, new MockResponse().setBody("%PDF-1.4 subway"));
        HomeActivity home = HomeActivityTest.launchReturningUser();
        tapMap(home, "Subway map");
        PdfMapFragment map = (PdfMapFragment) home.getSupportFragmentManager().findFragmentByTag("remotePdf");
        assertEquals("Subway map", ((TextView) map.requireView().findViewById(R.id.mapTitle)).getText().toString());
        // The first tap downloads the PDF and stores its body as subway.pdf in the cache
        // directory.
        assertEquals("%PDF-1.4 subway", Files.readString(new File(home.getCacheDir(), "subway.pdf").toPath()));
        home.getOnBackPressedDispatcher().onBackPressed();
        AppHost.idle();
        tapMap(home, "Subway map");
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("remotePdf").isVisible());
        // Two taps but only one request: the second opening is served from the cached file.
        assertEquals(1, Collections.frequency(AppServer.requests(), SUBWAY));

        // The server has no bus map.
        home.getOnBackPressedDispatcher().onBackPressed();
        AppHost.idle();
        tapMap(home, "Bus map");
        // The download is still attempted, but its failure must leave no cache file and be
        // reported by a dialog.
        assertTrue(AppServer.requests().contains("maps.transit-data.example/maps/bus.pdf"));
        assertFalse(new File(home.getCacheDir(), "bus.pdf").exists());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
