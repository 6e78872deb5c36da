package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import app.journey.SheetHost;
import com.melvovio.isubway.R;
import java.io.File;
import java.nio.file.Files;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PdfMapFragmentTest {
    private static PdfMapFragment open(AppCompatActivity activity, String title, String url) throws Exception {
        Bundle args = new Bundle();
        args.putString("ARGTitle", title);
        args.putString("ARG_PdfUrl", url);
        args.putString("ARGAnalytic", "lines");
        PdfMapFragment map = new PdfMapFragment();
        map.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, map).commitNow();
        SheetHost.idle();
        return map;
    }

    @Test
    public void officialMapIsDownloadedOnceThenOpenedFromTheCacheAndAFailedDownloadIsReported() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("%PDF-1.4 lines"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String url = server.url("/maps/lines.pdf").toString();

        PdfMapFragment map = open(activity, "Lines", url);
        assertEquals("Lines", ((TextView) map.getView().findViewById(R.id.mapTitle)).getText().toString());
        assertTrue(RemoteMapCache.isCached(activity, url));
        assertEquals("%PDF-1.4 lines", Files.readString(new File(activity.getCacheDir(), "lines.pdf").toPath()));
        open(activity, "Lines", url);
        assertEquals(1, server.getRequestCount());

        String missing = server.url("/maps/ferry.pdf").toString();
        open(activity, "Ferry", missing);
        assertFalse(RemoteMapCache.isCached(activity, missing));
        assertFalse(new File(activity.getCacheDir(), "ferry.pdf").exists());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        server.shutdown();
    }
}
