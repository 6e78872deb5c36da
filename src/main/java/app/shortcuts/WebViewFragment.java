/*
 * Shows a web page full screen inside the app. onCreateView reads url, source, analyticsid and
 * name from the arguments, wires the back button to ActionClickListener action 0 and hands load
 * events to MapWebViewClient; both can end in hideWebView, which pops the back stack and fades the
 * page out. onCreateAnimation drops transition animations while a transition is marked in
 * progress.
 */
package app.shortcuts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.consent2.MapViewModel;
import app.core.AppContainer;
import transition.TransitionState;
import app.util.DisplayUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class WebViewFragment extends Fragment {
    public static final int DEFAULT_VALUE = 0;
    public WebView webView;
    public FloatingActionButton fab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        fab = view.findViewById(R.id.webview_backbutton_minifab);
        MapViewModel viewModel = new ViewModelProvider(getActivity()).get(MapViewModel.class);

        // Arguments are required; every value below is read from this bundle.
        Bundle bundle = getArguments();
        String url = bundle.getString("url");
        String name = bundle.getString("source");
        String id = bundle.getString("analyticsid");

        com.google.android.material.datepicker.e.m("webview url = ", url, "m");
        // Passes source as first and analytics id as second, the order in which action 0 casts
        // them.
        fab.setOnClickListener(new ActionClickListener(this, name, id, 0));

        LinearLayoutCompat miniMap = view.findViewById(R.id.videoContainer);
        // Top padding comes from the shared view model's selected-stop value, which must be an
        // Integer here; a null value throws when unboxed.
        miniMap.setPadding(DEFAULT_VALUE, (Integer) viewModel.getSelectedStop().getValue(), DEFAULT_VALUE, DEFAULT_VALUE);

        // Paired with onScreenClosed in onDestroy.
        BusyDataFragment.onScreenOpened();
        String title = bundle.getString("name");
        TextView titleView = view.findViewById(R.id.textTitle);
        titleView.setText(title);

        webView = view.findViewById(R.id.mWebView);
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(DisplayUtils.getUserAgent(getActivity()));
        // Pages run with JavaScript and the app's own user agent string.
        settings.setJavaScriptEnabled(true);
        // Set before loadUrl so the first page's finish or error events reach the client.
        webView.setWebViewClient(new MapWebViewClient(this, id));
        webView.loadUrl(url);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusyDataFragment.onScreenClosed();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // While a transition is in progress, a zero-length animation makes the fragment change
        // take effect at once.
        if (TransitionState.transitioning) {
            Animation anim = new ZeroDurationAnimation();
            anim.setDuration(0);
            return anim;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Called from the back button and from main-frame load errors; the page fades to alpha 0 over
     * 200 ms after the pop is requested.
     */
    public final void hideWebView() {
        AppContainer.instance.controller.popBackStackSafely();
        webView.animate().alpha(0).setDuration(200).start();
    }
}
