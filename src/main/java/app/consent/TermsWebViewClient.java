/*
 * Supplies WebView behaviour for three hosts chosen by kind: 0 WebPageFragment, 1
 * SubscriptionTermsActivity, any other value WebViewFragment. Every kind keeps URLs under the two
 * https vendor prefixes inside the WebView and sends every other URL to an external ACTION_VIEW
 * intent. Load errors close the page with a toast for kinds 0 and 1, while the WebViewFragment
 * kind only logs and records analytics.
 */
package app.consent;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.debug.WebViewFragment;
import app.subscription2.Logger2;

import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.R;
import com.melvovio.isubway.onboarding.OnboardingManager;
import com.melvovio.subscription.library.SubscriptionTermsActivity;

public final class TermsWebViewClient extends WebViewClient {
    public final int kind;
    public final Object target;

    public TermsWebViewClient(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Only kind 2 records '<map type>_Loaded' analytics. Every other kind only calls super,
        // including values of 3 or more that the error handler treats as WebViewFragment.
        switch (this.kind) {
            case 2:
                super.onPageFinished(webView, url);
                Logger2.error("j", "Webview onPageFinished");
                AnalyticsManager.getInstance().logEvent(((String) ((WebViewFragment) this.target).viewModel.getMapType().getValue()) + "_Loaded");
                return;
            default:
                super.onPageFinished(webView, url);
                return;
        }
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                String str;
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // The toast and the back-stack pop need an attached activity; without one the
                // error passes silently.
                WebPageFragment webPageFragment = (WebPageFragment) obj;
                // Error code -1 is WebViewClient.ERROR_UNKNOWN; it is ignored, and every other
                // main-frame error shows a toast and closes the page.
                if (webPageFragment.getActivity() != null && webResourceRequest.isForMainFrame() && webResourceError.getErrorCode() != -1) {
                    Toast.makeText(webPageFragment.getActivity(), R.string.something_went_wrong_full_stop, Toast.LENGTH_SHORT).show();
                    OnboardingManager instance = OnboardingManager.getInstance();
                    instance.getClass();
                    try {
                        // Pops the onboarding back stack synchronously. Any exception, for example
                        // after state has been saved, is logged instead of thrown.
                        instance.fragmentManager.popBackStackImmediate();
                    } catch (Exception e) {
                        str = "OnboardingManager";
                        Logger2.error(str, e.getLocalizedMessage());
                    }
                }
                return;
            case 1:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Same rule as kind 0 but with no attachment check; finishing the activity closes
                // the terms screen.
                if (webResourceRequest.isForMainFrame() && webResourceError.getErrorCode() != -1) {
                    SubscriptionTermsActivity subscriptionTermsActivity = (SubscriptionTermsActivity) obj;
                    android.widget.Toast.makeText(subscriptionTermsActivity, R.string.something_went_wrong_full_stop, 0).show();
                    subscriptionTermsActivity.finish();
                    return;
                }
                return;
            default:
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Every error, subresources included, is logged with its description and code.
                // '<map type>_Failed' analytics is sent only when the fragment is attached and the
                // code is not -1.
                Logger2.error("j", "Webview failed to load");
                Logger2.error("j", "failure [" + webResourceError.getDescription() + "] code [" + webResourceError.getErrorCode() + "]");
                WebViewFragment webViewFragment = (WebViewFragment) obj;
                if (webViewFragment.getActivity() != null && webResourceError.getErrorCode() != -1) {
                    AnalyticsManager.getInstance().logEvent(((String) webViewFragment.viewModel.getMapType().getValue()) + "_Failed");
                    return;
                }
                return;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        switch (this.kind) {
            case 0:
                // Returning false lets the WebView load the URL itself; returning true means the
                // link was handed off. Only the two https prefixes stay in the WebView, so the
                // same host over plain http, or any other host, opens externally.
                if (!webResourceRequest.getUrl().toString().startsWith("https://www.vendor.example/") && !webResourceRequest.getUrl().toString().startsWith("https://vendor.example/")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(webResourceRequest.getUrl().toString()));
                    WebPageFragment webPageFragment = (WebPageFragment) this.target;
                    webPageFragment.startActivity(intent);
                    return true;
                }
                return false;
            case 1:
                // Same prefix rule, with the external view launched from the terms activity.
                if (!webResourceRequest.getUrl().toString().startsWith("https://www.vendor.example/") && !webResourceRequest.getUrl().toString().startsWith("https://vendor.example/")) {
                    Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(webResourceRequest.getUrl().toString()));
                    SubscriptionTermsActivity subscriptionTermsActivity = (SubscriptionTermsActivity) this.target;
                    subscriptionTermsActivity.startActivity(intent2);
                    return true;
                }
                return false;
            default:
                if (!webResourceRequest.getUrl().toString().startsWith("https://www.vendor.example/") && !webResourceRequest.getUrl().toString().startsWith("https://vendor.example/")) {
                    Intent intent3 = new Intent("android.intent.action.VIEW", Uri.parse(webResourceRequest.getUrl().toString()));
                    WebViewFragment webViewFragment = (WebViewFragment) this.target;
                    webViewFragment.startActivity(intent3);
                    return true;
                }
                return false;
        }
    }
}
