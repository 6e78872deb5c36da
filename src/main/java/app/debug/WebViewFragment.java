/*
 * Shows a web page inside the app, driven by the fragment arguments "url", "name", "source" and
 * "analyticsid". onCreateView loads the URL with JavaScript enabled and the app's user agent, pads
 * the container by the view model's selected-stop value, stores the analytics id as the shared
 * MapViewModel's map type and locks the drawer. onResume logs that stored value as an event, and
 * onDestroy unlocks the drawer. Enter and exit animations are skipped while
 * TransitionState.transitioning is set.
 */
package app.debug;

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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;

import app.consent.ClusterClickListener;
import app.consent.TermsWebViewClient;
import app.consent2.MapViewModel;
import app.shortcuts.ZeroDurationAnimation;
import transition.TransitionState;
import app.util.DisplayUtils;

public class WebViewFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;
    public MapViewModel viewModel;
    public FloatingActionButton floatingButton;
    public WebView webView;

    @Override
    public final Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // While a transition is flagged, a zero-length animation replaces the normal one, so the
        // fragment appears or leaves at once.
        if (TransitionState.transitioning) {
            Animation anim = new ZeroDurationAnimation();
            anim.setDuration(0L);
            return anim;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view, container, false);
        floatingButton = view.findViewById(R.id.webview_backbutton_minifab);
        // The view model is scoped to the activity, so the map type written below is shared with
        // other fragments of that activity.
        this.viewModel = new ViewModelProvider(getActivity()).get(MapViewModel.class);

        // getArguments must be non-null, and the keys are read without defaults, so a missing key
        // gives null for that value.
        Bundle extras = getArguments();
        String url = extras.getString("url");
        String analyticsId = extras.getString("source");

        com.google.android.material.datepicker.e.m("webview url = ", url, "j");

        // ClusterClickListener kind 10 receives this fragment together with the source string.
        floatingButton.setOnClickListener(new ClusterClickListener(10, this, analyticsId));

        LinearLayoutCompat l = view.findViewById(R.id.videoContainer);
        // The selected-stop value is unboxed to give the top padding, so it must be set before
        // this view is created.
        l.setPadding(0, viewModel.getSelectedStop().getValue(), 0, 0);

        // This lock pairs with the unlock in onDestroy rather than onDestroyView, so the drawer
        // stays locked for as long as the fragment exists, even after its view is gone.
        DrawerLock.INSTANCE.lockNow();

        String title = extras.getString("name");
        TextView titleTextView = view.findViewById(R.id.textTitle);
        titleTextView.setText(title);

        String shapesData = extras.getString("analyticsid");
        // Written here and read back in onResume, so each resume logs whatever value the shared
        // view model holds at that moment, including a value set by another fragment.
        viewModel.getMapType().setValue(shapesData);

        webView = view.findViewById(R.id.mWebView);
        WebSettings webSettings = webView.getSettings();

        webSettings.setUserAgentString(DisplayUtils.getUserAgent(getActivity()));
        webSettings.setJavaScriptEnabled(true);
        // Page loading inside the WebView goes through TermsWebViewClient kind 2, which is set
        // before loadUrl so it already applies to the first page.
        webView.setWebViewClient(new TermsWebViewClient(this, 2));
        webView.loadUrl(url);

        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DrawerLock.INSTANCE.unlockNow();
    }

    @Override
    public final void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().logEvent(viewModel.getMapType().getValue());
    }
}
