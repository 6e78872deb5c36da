/*
 * Displays a single web page under a toolbar for the consent flow. The URL comes from the argument
 * key 'ur;' and the title from 'title', so callers must set arguments with exactly these keys. The
 * toolbar is padded down by the status bar height from the activity-scoped ConsentViewModel.
 * TermsWebViewClient kind 0 keeps vendor pages inline, opens other links externally and pops the
 * onboarding back stack on main-frame errors.
 */
package app.consent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.util.DisplayUtils;
import app.subscription2.Logger2;
import app.util.ColorUtils2;

import com.melvovio.isubway.R;

public class WebPageFragment extends Fragment {
    public static final int DEFAULT_MODE = 0;
    public Toolbar toolbar;
    public ConsentViewModel viewModel;

    public WebPageFragment() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webpage, container, false);
        this.toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_2);
        this.viewModel = (ConsentViewModel) new ViewModelProvider(getActivity()).get(ConsentViewModel.class);
        this.toolbar.setNavigationIcon(2131165454);
        this.toolbar.getNavigationIcon().setTint(ColorUtils2.getColor(getContext(), R.attr.colorOnSurface, -16777216));
        this.toolbar.setNavigationContentDescription(R.string.mtg_close_cd);
        this.toolbar.setNavigationOnClickListener(new DebugClickListener(this));
        int statusBarHeight = ((Integer) this.viewModel.getStatusBarHeight().getValue()).intValue();
        this.toolbar.setPadding(0, statusBarHeight, 0, 0);
        // getArguments() must be non-null here; a missing 'ur;' entry yields a null URL.
        String url = getArguments().getString("ur;");
        Logger2.log("t", "webview url = " + url);
        String title = getArguments().getString("title");
        this.toolbar.setTitle((CharSequence) title);
        Logger2.log("t", "webview title = " + title);
        WebView webView = (WebView) rootView.findViewById(R.id.webView_2);
        // JavaScript and the DisplayUtils user agent are both set before loadUrl, so the first
        // request already uses them.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(DisplayUtils.getUserAgent(getActivity()));
        webView.setWebViewClient(new TermsWebViewClient(this, 0));
        webView.loadUrl(url);
        return rootView;
    }
}
