/*
 * Shows a remote PDF map full screen. onCreateView reads the title, URL and analytics name from
 * arguments, adds the fragment to RemoteMapCache's shared callback list, and either starts a
 * download or, when the file is already cached, calls onSuccess directly with the URL's last path
 * segment. onSuccess ignores results for other URLs and loads the cached file into the PDF view,
 * while onFailure shows a dialog. onDestroy leaves the callback list and logs how many seconds the
 * screen was open.
 */
package app.shortcuts;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.consent.LiveDataObserver;
import app.consent2.MapViewModel;
import app.listeners.PdfListener;
import app.logging.Logger2;
import app.pdfview.PdfConfigurator;
import app.places.ui.ClickHandler;
import app.tooltip.DispatchAdapter;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melvovio.analytics.AnalyticsManager;

import java.io.File;
import java.util.ArrayList;

public class PdfMapFragment extends Fragment implements DownloadCallback {
    public static final int DEFAULT_VALUE = 0;
    public RelativeLayout container;
    public PDFView pdfView;
    public MapViewModel viewModel;
    /**
     * Set in onCreateView and read in onDestroy to report time_spent in whole seconds.
     */
    public long startTime = 0;
    public String mapName;

    @Override
    public void onSuccess(String url, String path) {
        Logger2.debug("g", "onMapDownloadSuccess: " + path);
        // A detached fragment or a missing path leaves the viewer empty.
        if (getActivity() == null || path == null) {
            return;
        }
        // Results for other maps share the same callback list and are ignored here.
        String ownUrl = getArguments() != null ? getArguments().getString("ARG_PdfUrl") : "";
        if (!TextUtils.equals(url, ownUrl)) {
            return;
        }
        try {
            if (getActivity() != null) {
                // path is a file name inside the app cache directory, the same name the cached
                // branch of onCreateView derives from the URL.
                File file = new File(getActivity().getCacheDir(), path);
                // Load the cached PDF file into the viewer
                DispatchAdapter source = new DispatchAdapter(2);
                source.value = file;
                PdfConfigurator configurator = new PdfConfigurator(pdfView, source);
                configurator.loadListener = new PdfListener(11);
                configurator.errorListener = new PdfListener(12);
                configurator.load();
            }
        } catch (Exception e) {
            Logger2.info("g", e.getLocalizedMessage());
        }
    }

    @Override
    public void onFailure(String url) {
        Logger2.debug("g", "onMapDownloadFailed: " + url);
        if (getActivity() != null) {
            // The dialog offers only OK and nothing here retries the download.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.something_went_wrong)
                    .setMessage(R.string.reload_desc)
                    .setNegativeButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fullscreen_map, container, false);
        Logger2.debug("g", "onCreateView");

        String title = "";
        String pdfUrl = "";
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            title = bundle.getString("ARGTitle");
            pdfUrl = bundle.getString("ARG_PdfUrl");
            mapName = bundle.getString("ARGAnalytic");
        }
        startTime = System.currentTimeMillis();
        // Paired with onScreenClosed in onDestroy, so the two calls stay matched for each opened
        // screen.
        BusyDataFragment.onScreenOpened();

        // Scoped to the activity, so the selected stop is shared with other fragments of that
        // activity.
        viewModel = new ViewModelProvider(getActivity()).get(MapViewModel.class);
        this.container = view.findViewById(R.id.pdfContainer);
        pdfView = view.findViewById(R.id.pdfView);
        pdfView.setMaxZoom(100);

        TextView titleView = view.findViewById(R.id.mapTitle);
        titleView.setText(title);

        FloatingActionButton fab = view.findViewById(R.id.miniFab);
        fab.setOnClickListener(new ClickHandler(this, 4));

        ArrayList<DownloadCallback> callbacks = RemoteMapCache.getInstance().callbacks;
        // The fragment instance can outlive its view, so the check keeps a recreated view from
        // registering it twice and receiving each result twice.
        if (!callbacks.contains(this)) {
            callbacks.add(this);
        }

        // Registering before the download starts lets a result reported through the callback list
        // reach this fragment.
        if (!RemoteMapCache.isCached(getActivity(), pdfUrl)) {
            RemoteMapCache.getInstance().download(getActivity(), pdfUrl);
        } else {
            onSuccess(pdfUrl, Uri.parse(pdfUrl).getLastPathSegment());
        }

        // The observer is attached only when a stop is already selected, and is tied to the view
        // lifecycle so it stops with the view.
        if (getActivity() != null && isAdded() && viewModel.getSelectedStop().getValue() != null) {
            viewModel.getSelectedStop().observe(getViewLifecycleOwner(), new LiveDataObserver(this, 7));
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing itself keeps the singleton list from holding the destroyed fragment and calling
        // it later.
        RemoteMapCache.getInstance().callbacks.remove(this);
        Bundle bundle = new Bundle();
        bundle.putString("map_name", mapName);
        // Milliseconds are divided by 1000 with integer division, so 95,400 ms open reports 95.
        bundle.putLong("time_spent", (System.currentTimeMillis() - startTime) / 1000);
        AnalyticsManager.getInstance().logEvent("Shortcuts_Maps_Map_Done", bundle);
        BusyDataFragment.onScreenClosed();
    }
}
