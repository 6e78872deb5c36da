package app.healthcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import app.network.HttpClientHolder;
import com.melvovio.healthcheck.AppStateObserver;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import proximity.ProximityManager;

@RunWith(RobolectricTestRunner.class)
public class HealthCheckTest {
    /** The health checks in the client's request log, once at least this many are there. */
    private static List<Uri> checksSent(Context context, int atLeast) throws InterruptedException {
        String url = context.getString(com.melvovio.isubway.R.string.healthcheck_url);
        // Keeps only the part of the URL before its '?'. A health-check URL without a query makes
        // substring throw.
        String prefix = "GET " + url.substring(0, url.indexOf('?'));
        List<Uri> sent = new ArrayList<>();
        // Polls every 50 ms, at most 60 times (about 3 s), and always at least once even when
        // atLeast is 0. Each pass rebuilds the list from the whole log. On timeout it returns
        // whatever it found.
        for (int i = 0; i < 60 && (i == 0 || sent.size() < atLeast); i++) {
            Thread.sleep(50);
            sent.clear();
            for (String request : HttpClientHolder.requestLog.getRequests()) {
                // substring(4) drops the "GET " prefix.
                if (request.startsWith(prefix)) sent.add(Uri.parse(request.substring(4)));
            }
        }
        return sent;
    }

    @Test
    public void comingToTheForegroundSendsTheCheckWithItsSequence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Drops the singleton so this test builds a new one.
        HealthCheck.instance = null;
        ProximityManager startup = ProximityManager.getInstance();
        // Waits up to 100 × 50 ms = 5 s for startup to hand ProximityManager this application
        // context before counting checks.
        for (int i = 0; i < 100 && (startup.contextRef == null || startup.contextRef.get() != context); i++) Thread.sleep(50);
        AppStateObserver observer = new AppStateObserver();
        // Checks sent during startup form the baseline.
        int before = checksSent(context, 0).size();

        observer.onStart(null);
        List<Uri> sent = checksSent(context, before + 1);
        assertEquals(before + 1, sent.size());
        Uri check = sent.get(before);
        assertEquals("healthcheck-v2", check.getQueryParameter("cid"));
        assertEquals("1", check.getQueryParameter("sequence"));
        assertEquals("isubway-android", check.getQueryParameter("app"));
        assertEquals("android", check.getQueryParameter("os"));
        assertEquals("0", check.getQueryParameter("subscriber"));
        assertEquals(2, context.getSharedPreferences("healthcheck", 0).getInt("sequence", 1));

        // Back in the foreground after only 2 s, no new check is sent.
        observer.onStop(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        observer.onStart(null);
        assertEquals(before + 1, checksSent(context, before + 2).size());

        observer.onStop(null);
        // After retryLimit seconds away, a new check goes out with the stored sequence 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(HealthCheck.getInstance().retryLimit));
        observer.onStart(null);
        sent = checksSent(context, before + 2);
        assertEquals(before + 2, sent.size());
        assertEquals("2", sent.get(before + 1).getQueryParameter("sequence"));
    }
}
