/*
 * Watches one WebViewFragment's page loads, logging analytics events formed by adding _Loaded or
 * _Failed to the given analytics id. A failing main page closes the fragment with a toast, and
 * links that leave the app's own site go to an external viewer instead.
 */
package app.shortcuts;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.logging.Logger2;

import com.melvovio.analytics.AnalyticsManager;

public final class MapWebViewClient extends WebViewClient {
    public final String analyticsId;
    public final WebViewFragment fragment;

    public MapWebViewClient(WebViewFragment fragment, String analyticsId) {
        super();
        this.fragment = fragment;
        this.analyticsId = analyticsId;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger2.info("m", "Webview onPageFinished");
        // Runs for every finished page, including ones reached by navigating inside the site, so
        // one visit can log several _Loaded events.
        AnalyticsManager.getInstance().logEvent(analyticsId + "_Loaded");
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        Logger2.info("m", "Webview failed to load");
        Logger2.info("m", "failure [" + error.getDescription() + "] code [" + error.getErrorCode() + "]");
        WebViewFragment fragment = this.fragment;
        // Only a main-frame error shows a toast and closes the view; error code -1 is excluded.
        if (fragment.getActivity() != null && request.isForMainFrame() && error.getErrorCode() != -1) {
            Toast.makeText(fragment.getActivity(), R.string.generic_network_error, Toast.LENGTH_SHORT).show();
            AnalyticsManager.getInstance().logEvent(analyticsId + "_Failed");
            fragment.hideWebView();
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Links under either of the two site prefixes return false and load inside the view;
        // anything else is sent out as an ACTION_VIEW intent and returns true so the web view does
        // not load it too.
        if (!request.getUrl().toString().startsWith("https://www.metro-guide.example/") && !request.getUrl().toString().startsWith("https://metro-guide.example/")) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(request.getUrl().toString()));
            fragment.startActivity(intent);
            return true;
        }
        return false;
    }
}
