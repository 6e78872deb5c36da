/*
 * Robolectric test of the map view's load handshake and its script bridge callbacks, run on a
 * shadowed WebView so no script actually runs. The page is first loaded as HTML with a base URL,
 * and finishing that page sends an init script carrying the SVG and the container size. The init
 * result is held back until the bridge has reported API metadata, initialisation and a viewBox.
 * Later steps push bridge events directly: a nearest-station tap, a locate reply, route bounds and
 * pan calls. After each one the test reads view, fragment and view model fields, including which
 * thread the view is updated on.
 */
package com.melvovio.svg.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.ValueCallback;
import app.bundle.MapJsBridge;
import app.map.MapFragment2;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MelvovioMapViewTest {

    @Test
    @SuppressWarnings("unchecked")
    public void mapLoadsPageAndScriptCallbacksSelectTheTappedStation() throws Exception {
        HomeActivity activity = HomeActivityTest.launchReturningUser();
        MapFragment2 fragment = (MapFragment2) activity.getSupportFragmentManager().findFragmentByTag("melvovioMap");
        MelvovioMapView view = fragment.mapView;
        ShadowWebView web = shadowOf(view);

        // The shadow records the last loadDataWithBaseURL call, so its base URL and data can be
        // checked without rendering anything.
        ShadowWebView.LoadDataWithBaseURL page = web.getLastLoadDataWithBaseURL();
        assertEquals("https://www.transitmaps.example", page.baseUrl);
        assertTrue(page.data.contains("Melvovio.Map = (function"));

        // onPageFinished is called by hand because the shadow never finishes loading, and it is
        // this call that sends the init script.
        web.getWebViewClient().onPageFinished(view, page.baseUrl);
        String init = web.getLastEvaluatedJavascript();
        // The callback is kept so that init can be answered later, after the bridge events below
        // have been delivered.
        ValueCallback<String> initResult = web.getLastEvaluatedJavascriptCallback();
        // If the prefix check fails, the message shows the script's first 300 characters, or all
        // of it when shorter.
        assertTrue(String.valueOf(init).substring(0, Math.min(300, String.valueOf(init).length())), init.startsWith("javascript:Melvovio.Map.init(\"<svg"));
        assertTrue(init.contains("data-station=\\\"CEN\\\""));
        assertTrue(init.contains("{\"container\":{\"width\": "));

        MapJsBridge bridge = (MapJsBridge) web.getJavascriptInterface("MapView");
        // The metadata lists panTo among the supported calls, which is what commonJsPanTo is later
        // checked against.
        bridge.jsonHandler("{\"event\":\"map:apimetadata\",\"data\":{\"calls\":[{\"name\":\"showBackground\"},{\"name\":\"setDarkmode\"},{\"name\":\"panTo\"}]}}");
        bridge.jsonHandler("{\"event\":\"initialised\",\"data\":{\"width\":840,\"height\":800}}");
        bridge.jsonHandler("{\"event\":\"map:viewBox\",\"data\":{\"viewBox\":{\"x\":0,\"y\":0,\"width\":840,\"height\":800}}}");
        bridge.onInit("initialised", "stand-in");
        AppHost.settle(100);
        // Answering init finishes loading: after settling, the stored viewBox width is 840 and
        // mapLoading is false.
        initResult.onReceiveValue("null");
        AppHost.settle(1000);
        assertTrue(view.commonJsPanTo);
        assertEquals(840f, view.commonJsBox.width, 0f);
        assertFalse(view.mapLoading);

        // A nearest-station result for CEN selects that cluster in the network view model,
        // switches the map type to station and places a marker labelled CEN.
        bridge.onGetNearestStation(1L, 3f, "CEN", 300f, 400f);
        AppHost.settle(2000);
        assertEquals("CEN", fragment.networkViewModel.getState().getValue().selected.clusterId);
        assertEquals("station", activity.mapViewModel.getMapType().getValue());
        assertNotNull(view.selectedMarker);
        assertEquals("CEN", view.selectedMarker.label);

        // A one-element array lets the lambda store the point it receives.
        MapPoint[] located = new MapPoint[1];
        // locateStation sends a script call and keeps the callback under the station code until
        // the bridge replies with that code.
        view.locateStation("MKT", (code, point) -> located[0] = point);
        assertTrue(web.getLastEvaluatedJavascript().startsWith("javascript:Melvovio.Map.locateStation('MKT'"));
        bridge.onLocateStationGeneric(2L, "MKT", 300f, 250f);
        AppHost.settle(100);
        assertEquals(250f, located[0].getY(), 0f);
        // The reply for MKT delivers y = 250 and removes the pending callback under that code.
        assertFalse(view.jsBridge.pendingCallbacks.containsKey("MKT"));

        // The route bounds have zero width, with left and right both 300, yet they must still
        // produce a panToX script at x 300.0.
        bridge.jsonHandler("{\"event\":\"map:showRoute\",\"data\":{\"clusters\":[],\"bounds\":{\"left\":300,\"top\":100,\"right\":300,\"bottom\":400},"
                + "\"boundsSVG\":{\"x\":300,\"y\":100,\"width\":0,\"height\":300}}}");
        AppHost.settle(1000);
        String pan = web.getLastEvaluatedJavascript();
        assertTrue(pan, pan.contains("Melvovio.Map.panToX("));
        assertTrue(pan, pan.contains("{x:300.0,y:"));

        // Script callbacks arrive on a binder thread; the view is moved on the main thread only.
        boolean[] onMain = new boolean[1];
        // The listener records whether it runs on the main looper.
        bridge.mapPanListener = () -> onMain[0] = Looper.myLooper() == Looper.getMainLooper();
        // onBinderThread has joined its thread by the time it returns, but the effect is only
        // posted, so the settle lets the main looper apply it and move currentSvgPoint to x = 420.
        onBinderThread(() -> bridge.onPanTo(3L, 420f, 400f, 0.05f, ""));
        AppHost.settle(100);
        assertTrue(onMain[0]);
        assertEquals(420f, view.currentSvgPoint.getX(), 0f);
        // A viewBox event sent from another thread does not set pendingPanTask at once; the task
        // appears only after the main looper runs.
        onBinderThread(() -> bridge.jsonHandler("{\"event\":\"map:viewBox\",\"data\":{\"viewBox\":{\"x\":0,\"y\":0,\"width\":1000,\"height\":800}}}"));
        assertNull(view.pendingPanTask);
        AppHost.settle(100);
        assertNotNull(view.pendingPanTask);
    }

    /**
     * The call runs on a new thread, and the test waits for that thread to end, so callbacks
     * arrive off the main thread.
     */
    private static void onBinderThread(Runnable call) throws InterruptedException {
        Thread binder = new Thread(call);
        binder.start();
        binder.join();
    }
}
