package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.widget.TextView;
import app.journey.SheetHost;
import com.melvovio.isubway.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    @Test
    public void explorePageShowsItsTitleAndUrlAndItsExitButtonGoesBack() throws Exception {
        SheetHost host = new SheetHost();
        host.map.getSelectedStop().setValue(24);
        Bundle args = new Bundle();
        args.putString("url", "http://localhost/guide");
        args.putString("name", "Travel Guide");
        args.putString("source", "Shortcuts_Explore_Guide");
        args.putString("analyticsid", "Shortcuts_Source");
        WebViewFragment page = new WebViewFragment();
        page.setArguments(args);
        host.show(page, 9, "remoteurl");

        assertEquals("Travel Guide", ((TextView) page.getView().findViewById(R.id.textTitle)).getText().toString());
        assertEquals("http://localhost/guide", shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(page.webView.getSettings().getJavaScriptEnabled());
        assertEquals(24, page.getView().findViewById(R.id.videoContainer).getPaddingTop());

        page.fab.performClick();
        SheetHost.idle();
        assertNull(host.shown("remoteurl"));
    }
}
