/*
 * Acts as the `WebViewClient` for the map's `WebView`. When the page finishes loading, it records
 * the view's dp size and starts JavaScript initialisation. With smartzoom support on and a
 * smartzoom file present, it starts a background task and returns; otherwise it posts a centring
 * task and initialises with a container-size JSON. It also stores scale changes, answers favicon
 * requests with an empty PNG, and refuses every navigation.
 */
package app.bundle;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.webkit.WebViewClientCompat;

import app.city.TransitHelper;

import com.melvovio.svg.library.MelvovioMapView;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.regex.Pattern;

public final class MapWebViewClient extends WebViewClientCompat {
    public final MelvovioMapView view;

    public MapWebViewClient(MelvovioMapView melvovioMapView) {
        this.view = melvovioMapView;
    }

    @Override
    public final void onPageFinished(WebView webView, String loadingUrl) {
        MelvovioMapView view = this.view;
        boolean panToSupport = view.panToSupport;
        // Without a context neither the size nor the initialisation can proceed, so the method
        // returns.
        if (view.getContext() == null) {
            SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "initJavascript null context, abort");
            return;
        }
        // The labelled block lets the smartzoom branch fall through to the plain initialisation,
        // via `break`, when the file is missing.
        file:{
            view.viewWidth = (int) (view.getWidth() / view.getResources().getDisplayMetrics().density);
            view.viewHeight = (int) (view.getHeight() / view.getResources().getDisplayMetrics().density);
            if (view.thingSupport) {
                MapOtaManager instance = MapOtaManager.getInstance();
                Context context = view.getContext();
                instance.getClass();
                // The search runs in the app-private "map" directory (mode 0 is `MODE_PRIVATE`).
                // The pattern is a regex, so its dot matches any character.
                File file = MapOtaManager.findFileInFolder(context.getDir("map", 0), Pattern.compile("smartzoom.json"));
                if (file == null || !file.exists()) {
                    break file;
                }
                SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "initJavascript with a smartzoom file");
                TransitHelper transitHelper = TransitHelper.getInstance();
                Context viewContext = view.getContext();
                MapTaskCallback mapTaskCallback = new MapTaskCallback(view, 0);
                transitHelper.getClass();
                ExecutorService executorService = BackgroundExecutor.executor;
                com.bumptech.glide.d.R();
                // The background task gets the context and a `MapTaskCallback` of kind 0. The
                // method then returns, so this path neither posts the centring task nor calls
                // `initJavascriptWithSettings`.
                BackgroundExecutor.execute(new androidx.work.impl.d(12, viewContext, mapTaskCallback));
                return;
            }
        }
        SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "initJavascript with no smartzoom file");
        // For example, 392 by 780 dp gives {"container":{"width": 392, "height": 780}}. Without
        // pan-to support, the literal string "null" is passed instead.
        String containerSizeJson = "{\"container\":{\"width\": " + view.viewWidth + ", \"height\": " + view.viewHeight + "}}";
        if (!panToSupport) {
            containerSizeJson = "null";
        }
        // This callback runs on the UI thread, so the posted centring runs only after
        // `initJavascriptWithSettings` has been issued.
        view.post(new MapCentreTask(view, 0));
        view.initJavascriptWithSettings(containerSizeJson);
    }

    @Override
    public final void onScaleChanged(WebView webView, float oldScale, float newScale) {
        super.onScaleChanged(webView, oldScale, newScale);
        // The latest scale is stored on the map view for its own use.
        this.view.webViewScale = newScale;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // Main-frame requests and any path not ending in "/favicon.ico" return null, which lets
        // the `WebView` load them normally.
        if (request.isForMainFrame()) {
            return null;
        }
        if (request.getUrl().getPath() == null || !request.getUrl().getPath().endsWith("/favicon.ico")) {
            return null;
        }
        try {
            float markerSize = MelvovioMapView.defaultMarkerSize;
            SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "shouldInterceptRequest intercepted favicon, returning fake png");
            // A response with null encoding and null data yields an empty PNG body, so the favicon
            // is never fetched.
            return new WebResourceResponse("image/png", null, null);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        float markerSize = MelvovioMapView.defaultMarkerSize;
        SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "shouldOverrideUrlLoading");
        // Returning true cancels every navigation the page attempts, keeping the `WebView` on the
        // map page.
        return true;
    }
}
