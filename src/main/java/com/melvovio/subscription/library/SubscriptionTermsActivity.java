/*
 * Shows the app's terms page in a WebView under a toolbar with a back arrow. onCreate applies the
 * theme, sets up the toolbar, and then loads the page URL and title from string resources. Back
 * presses step through the WebView's history before leaving the activity.
 */
package com.melvovio.subscription.library;

import app.consent.TermsWebViewClient;

import app.places.ui.ClickHandler;

import app.subscription2.DispatchingListener;
import app.subscription2.Logger2;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import app.util.ColorUtils2;

public class SubscriptionTermsActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAGS;
    public Toolbar toolbar;
    public WebView webView;

    static {
        DEFAULT_FLAGS = 0;
    }

    @Override
    public final void onBackPressed() {
        // Relies on webView having been assigned in onCreate.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // The style is applied with force set to true before setContentView, so the inflated views
        // pick up its attributes.
        this.getTheme().applyStyle(R.style.AppThemeCompat, true);
        this.setContentView(R.layout.activity_subscription_terms);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        ViewCompat.setOnApplyWindowInsetsListener(
                toolbar,
                new DispatchingListener(this, 0));
        this.toolbar.setNavigationIcon(R.drawable.arrow_back);
        Drawable drawable0 = this.toolbar.getNavigationIcon();
        // The arrow is tinted with the theme's buttonTextColor; -16777216 is the ARGB int for
        // opaque black, used when the attribute is missing.
        drawable0.setTint(ColorUtils2.getThemeColor(this, R.attr.buttonTextColor, -16777216));

        this.toolbar.setNavigationContentDescription(R.string.abc_action_bar_up_description);
        this.toolbar.setNavigationOnClickListener(new ClickHandler(this, 15));
        String url = this.getString(R.string.app_terms_url);

        Logger2.log("SubscriptionTermsActivity", "webview url = " + url);
        String title = this.getString(R.string.app_terms_title);
        this.toolbar.setTitle(title);
        Logger2.log("SubscriptionTermsActivity", "webview title = " + title);
        this.webView = (WebView) this.findViewById(R.id.webview);
        // Replaces the WebView's default user agent with the value of the http.agent system
        // property.
        this.webView.getSettings().setUserAgentString(System.getProperty("http.agent"));
        // JavaScript is enabled and the client is set before loadUrl, so both apply from the first
        // page load.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new TermsWebViewClient(this, 1));
        this.webView.loadUrl(url);
    }
}
