/*
 * Displays a transit map whose SVG is drawn by JavaScript inside this WebView, and paints native
 * markers with pulsing circles over it in onDraw. loadMap starts background loading, and
 * onMapLoadedFromFile receives the SVG, adds a fader layer and hands off to a background task.
 * initJavascriptWithSettings passes the SVG to Melvovio.Map.init, and the script replies through
 * jsBridge, which is registered as window.MapView. Once metadata is set,
 * enableMetadataFunctionality picks one of two modes. In commonJsPanTo mode, pans and zooms are
 * JavaScript panToX calls, stepped by a handler task. In native mode, the WebView's own scroll and
 * zoom are used. currentSvgPoint, baseScale and zoomFactor describe the JavaScript view, and the
 * gesture, bounds and pan paths read them.
 */
package com.melvovio.svg.library;

import app.city.TransitHelper;

import app.consent2.MapAction;

import home.HomeTask;
import home.PanStepCallback;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import app.bundle.StationLocatedCallback;
import app.bundle.JsResultHandler;
import app.bundle.LayoutChangeListener;
import app.bundle.AnimationUpdater;
import app.bundle.MapWebViewClient;
import app.bundle.PanAnimateTask;
import app.bundle.MoveToPointTask;
import app.bundle.MapGestureListener;
import app.bundle.MapListener;
import app.bundle.Stoppable;
import app.bundle.ViewState;
import app.bundle.MapActionListener;
import app.bundle.Refreshable;
import app.bundle.MapScaleListener;
import app.bundle.PointSelectListener;
import app.bundle.SvgLog;
import app.bundle.ApiMetadata;
import app.bundle.MapMarker;
import app.bundle.MapSize;
import app.bundle.BackgroundExecutor;
import app.bundle.DispatchTask;
import app.bundle.MapJsBridge;
import app.bundle.MapLoadListener;
import app.bundle.MapTaskCallback;
import app.bundle.LabelStyle;
import app.bundle.JsLogCallback;
import app.bundle.PlaceCallback;
import app.bundle.MapActionTask;
import app.bundle.PanToPointTask;

import app.ads.MultiEventTask;
import app.ads.MiscRunnableTask;

import app.service.TaskCallback;

import loader.MapFileLoader;

import registration.RegistrationTask;

import com.bumptech.glide.d;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.melvovio.analytics.AnalyticsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import app.map.MapFragment2;

public class MelvovioMapView extends WebView implements MapLoadListener {
    private static final String TAG = "com.melvovio.svg.library.MelvovioMapView";

    /**
     * 30 dp converted with the system display metrics when the class loads; each marker bitmap is
     * drawn in a box of this size, for example 90 px on a 480 dpi screen.
     */
    public static final float defaultMarkerSize = dpToPixel(30.0f);
    public static final float defaultMarkerSizeY = dpToPixel(30.0f);
    /**
     * Pulse colour for interchange markers; SECONDARY_COLOR below is used for the primary marker
     * and TO_COLOR for the destination marker in onDraw.
     */
    public static final int INTERCHANGE_COLOR = Color.parseColor("#FFA163");
    public static final int SECONDARY_COLOR = Color.parseColor("#5CE48F");
    public static final int TO_COLOR = Color.parseColor("#FF6767");

    /**
     * Static and mutable, so setThemePrimaryColor on any instance changes the selected-marker
     * pulse colour for every instance.
     */
    public static int THEME_COLOR = Color.parseColor("#006A64");

    /**
     * The three single markers; each add method replaces the one held here and stops its old pulse
     * first.
     */
    public MapMarker selectedMarker;
    public MapMarker primaryMarker;
    public MapMarker toMarker;
    /**
     * The stepped pan now queued on mainHandler; an animated panToJs removes it and bumps
     * panGeneration before queuing its own.
     */
    public PanAnimateTask pendingPanTask;
    /**
     * Read by enableMetadataFunctionality, so it must be set before that call.
     */
    public ApiMetadata metadata;
    /**
     * Expected to be a JSON array of route entries carrying a "code" field; panAlongClusters does
     * nothing for any other node type.
     */
    public JsonNode routeInfo;
    /**
     * Current view centre in SVG units in commonJsPanTo mode; while it is null, animated pans fall
     * back to an instant panToX call.
     */
    public MapPoint currentSvgPoint;
    /**
     * Map size used by native-mode centring and scroll limits; commonJsBox below plays the same
     * role in commonJsPanTo mode and must be set before touch bounds checks run.
     */
    public MapSize mapBox;
    public MapSize commonJsBox;
    public GestureDetector gestureDetector;
    public ScaleGestureDetector scaleDetector;
    /**
     * Cast to MapFragment2 in onInitJsComplete, so it must be that type when commonJsPanTo is on.
     */
    public Stoppable mapSource;
    public MapActionListener actionListener;
    /**
     * Cast to MapFragment2 on ACTION_UP in onTouchEvent, so any non-null value must be that type.
     */
    public MapListener interactionListener;
    /**
     * Full SVG text with the fader group inserted; it is embedded in the init script.
     */
    public String mapSvg;

    /**
     * Limits for JavaScript pans; centreMap uses twice panToMinScale, and setBounds replaces all
     * three.
     */
    public float panToMinScale = 0.026f;
    public float panToMaxScale = 3.0f;
    /**
     * Percentage of the view size allowed as an overscroll margin around commonJsBox in
     * isPointInBounds and clampPoint.
     */
    public float panToMarginMultiplier = 25.0f;

    /**
     * One-shot flag: the next touch event skips both detectors and resets it to false.
     */
    public boolean suppressGestures = false;
    public boolean showBackground = false;
    public boolean darkmode = false;
    public boolean commonJsPanTo = false;
    /**
     * getScaleFactorForMarker returns 0.4 when this is 0 or 1, and 0.8 otherwise.
     */
    public float mapScale = 0;
    public long lastStationTap = 0;
    /**
     * Raw pixel insets; the scale and centre calculations convert them to dp with the display
     * density.
     */
    public int insetTop = 0;
    public int insetBottom = 0;
    /**
     * Volatile flag checked by panAlongPathStep before each step; panAlongPathJS clears it, while
     * stopAnyAnimations and gesture pans set it.
     */
    public volatile boolean animationStopped = false;
    /**
     * Gate for gesture pans: while true, handlePanAndZoomFromGesture sends nothing;
     * onInitJsComplete clears it.
     */
    public boolean panInProgress = false;
    /**
     * Gesture zoom relative to baseScale; the effective scale used for bounds margins is baseScale
     * * zoomFactor.
     */
    public float zoomFactor = 1.0f;
    public float baseScale = 1.0f;
    /**
     * Taken from the WebView during construction and refreshed in onInitJsComplete; the log lines
     * in scaleToAnimated print it.
     */
    public float currentScale = getScale();
    /**
     * Exposed to the page as window.MapView; it also holds the listener maps that locatePlace and
     * locateStation fill, and the listener used for instant pans.
     */
    public final MapJsBridge jsBridge = new MapJsBridge(this);
    public final Paint themePaint = new Paint();
    public final Paint routePaint = new Paint();
    public final Paint alertPaint = new Paint();
    public final Paint shadowPaint = new Paint();
    public final Paint redPaint = new Paint();
    public final Paint labelPaint = new Paint();
    public final Paint subLabelPaint = new Paint();
    public final Paint bitmapPaint = new Paint();
    public final Paint pulsePaint = new Paint();
    /**
     * Interchange markers in insertion order; the order sets their staggered pulse delays and
     * drawing order.
     */
    public final ArrayList<MapMarker> interchangeMarkers = new ArrayList<>();
    /**
     * Animators keyed by marker label, so two markers with the same label share one entry, and
     * starting the second cancels the first.
     */
    public final HashMap<String, ValueAnimator> pulseAnimators = new HashMap<>();
    /**
     * Reused for every bitmap draw, so onDraw allocates no rectangle per marker.
     */
    public final RectF markerBounds = new RectF();
    public final float markerHalfWidth = defaultMarkerSize / 2.0f;
    public final float markerHalfHeight = defaultMarkerSizeY / 2.0f;
    /**
     * While true, a touch-down cancels every runnable in pendingCallbacks.
     */
    public boolean flingActive = false;
    public final ArrayList<Runnable> pendingCallbacks = new ArrayList<>();
    public final MapWebViewClient webViewClient = new MapWebViewClient(this);
    /**
     * Blocks a second loadMap while true; onInitJsComplete clears it in commonJsPanTo mode once
     * mapSource is set.
     */
    public boolean mapLoading = false;
    public boolean loadedFromFile = false;
    public boolean panToSupport = false;
    public boolean thingSupport = false;
    public int viewWidth = 0;
    public int viewHeight = 0;
    /**
     * Bound to the looper of the thread that builds the view, and runs the stepped pan tasks.
     */
    public final Handler mainHandler = new Handler();
    /**
     * Copied into each PanAnimateTask; it is bumped when a pending pan is replaced, so the old
     * task can tell it is stale.
     */
    public int panGeneration = 0;
    public int animationStopCount = 0;
    /**
     * Both durations are final and are assigned in each constructor; defaultDuration is the
     * per-point time for JavaScript path pans and the fallback for a zero step duration.
     */
    public final int panDuration;
    public final int defaultDuration;
    /**
     * Time for each point of a pan along a path in native mode.
     */
    public final int defaultWidth = 400;
    /**
     * Bumped by each native pan along a path; scroll steps of an older pan see the change and do
     * nothing.
     */
    public int stopGeneration = 0;
    /**
     * The WebView's own zoom, as last reported to its client.
     */
    public float webViewScale = 1.0f;

    /**
     * Sets only the flag and counter; pan steps already queued are not removed from mainHandler,
     * and a path pan stops at its next panAlongPathStep.
     */
    public void stopAnyAnimations() {
        animationStopped = true;
        animationStopCount++;
    }

    public MapActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(MapActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public JsonNode getRouteInfo() {
        return routeInfo;
    }

    public void setRouteInfo(JsonNode routeInfo) {
        this.routeInfo = routeInfo;
    }

    /**
     * Each constructor must assign both final durations before configureWebView runs.
     */
    public MelvovioMapView(Context context) {
        super(context);
        panDuration = 300;
        defaultDuration = 400;
        configureWebView();
    }

    public MelvovioMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        panDuration = 300;
        defaultDuration = 400;
        configureWebView();
    }

    public MelvovioMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        panDuration = 300;
        defaultDuration = 400;
        configureWebView();
    }

    /**
     * Sets up the WebView, the JavaScript bridge, the gesture detectors and every paint; all
     * constructors call it, and the layout editor skips it.
     */
    public final void configureWebView() {
        if (isInEditMode()) return;

        WebSettings webSettings = this.getSettings();
        // Debug
        if (TransitHelper.sInitialised) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        if (WebViewFeature.isFeatureSupported(WebViewFeature.OFF_SCREEN_PRERASTER)) {
            WebSettingsCompat.setOffscreenPreRaster(webSettings, true);
        }
        // The map is drawn by script, so JavaScript must be on; network and automatic image
        // loading stay off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBlockNetworkImage(true);
        webSettings.setLoadsImagesAutomatically(false);
        webSettings.setDatabaseEnabled(false);

        this.setScrollbarFadingEnabled(true);
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // The name "MapView" must match window.MapView in every callback script that this class
        // evaluates.
        this.addJavascriptInterface(jsBridge, "MapView");
        this.setWebViewClient(webViewClient);

        SvgLog.info(TAG, "UA: " + this.getSettings().getUserAgentString());

        // Hardware layer for the WebView; the layer type is logged to confirm the setting.
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        SvgLog.info(TAG, "layer type: " + this.getLayerType());

        com.bumptech.glide.c.d_3 = getCurrentWebViewPackageInfo();

        // The listeners receive this view; onTouchEvent feeds both detectors unless
        // suppressGestures is set.
        this.gestureDetector = new GestureDetector(getContext(), new MapGestureListener(this));
        this.scaleDetector = new ScaleGestureDetector(getContext(), new MapScaleListener(this));

        themePaint.setAlpha(0xFF);
        themePaint.setAntiAlias(true);
        int toColor = Color.parseColor("#33d396");
        routePaint.setColor(toColor);
        routePaint.setAlpha(0xFF);
        routePaint.setAntiAlias(true);
        int alertColor = Color.parseColor("#DE2408");
        alertPaint.setColor(alertColor);
        alertPaint.setAlpha(0xFF);
        alertPaint.setAntiAlias(true);
        shadowPaint.setAlpha(0xA0);
        shadowPaint.setColor(Color.LTGRAY);
        // Shadow of 2 dp radius, offset 2 dp right and down, in grey.
        shadowPaint.setShadowLayer(dpToPixel(2), dpToPixel(2), dpToPixel(2), Color.GRAY);
        shadowPaint.setAntiAlias(true);
        redPaint.setAlpha(0xFF);
        redPaint.setColor(Color.RED);
        redPaint.setAntiAlias(true);
        labelPaint.setAlpha(0xFF);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setAntiAlias(true);
        labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // labelPaint and subLabelPaint are the paints measureLabels uses, at 14 dp bold and 13 dp
        // regular.
        labelPaint.setTextSize(dpToPixel(14));
        subLabelPaint.setAlpha(0xFF);
        subLabelPaint.setColor(Color.BLACK);
        subLabelPaint.setAntiAlias(true);
        subLabelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        subLabelPaint.setTextSize(dpToPixel(13));
        bitmapPaint.setAlpha(0xFF);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setColor(Color.WHITE);
        pulsePaint.setAntiAlias(true);
    }

    /**
     * Returns "package[version]" for the active WebView provider; when none is reported, it
     * returns "Unknown[" plus the user agent string and "]".
     */
    public String getCurrentWebViewPackageInfo() {
        PackageInfo packageInfo = WebView.getCurrentWebViewPackage();

        if (packageInfo != null) {
            return packageInfo.packageName + "[" + packageInfo.versionName + "]";
        } else {
            return "Unknown[" + getSettings().getUserAgentString() + "]";
        }
    }

    public void addToMarker(MapMarker to, Bitmap bmap) {
        to.icon = bmap;
        addToMarker(to);
    }

    /**
     * Passing null clears the destination marker: measureLabels returns at once and
     * startPulseAnimations skips it. Restarting all pulses keeps the staggered delays aligned
     * across markers.
     */
    public void addToMarker(MapMarker to) {
        measureLabels(to);
        if (toMarker != null) stopPulse(toMarker);
        toMarker = to;
        if (toMarker != null) toMarker.updatePosition(this);
        startPulseAnimations();
        invalidate();
    }

    /**
     * Same flow as addToMarker, for the primary marker; a new primary also changes the delays of
     * the interchange and destination pulses.
     */
    public void addFromMarker(MapMarker from) {
        measureLabels(from);
        if (primaryMarker != null) stopPulse(primaryMarker);
        primaryMarker = from;
        if (primaryMarker != null) primaryMarker.updatePosition(this);
        startPulseAnimations();
        invalidate();
    }

    /**
     * Same flow as addToMarker, for the selected marker, which pulses with no delay.
     */
    public void addSelectedMarker(MapMarker selected) {
        measureLabels(selected);
        if (selectedMarker != null) stopPulse(selectedMarker);
        selectedMarker = selected;
        if (selectedMarker != null) selectedMarker.updatePosition(this);
        startPulseAnimations();
        invalidate();
    }

    public void addFromMarker(MapMarker primaryMarker, Bitmap bmap) {
        primaryMarker.icon = bmap;
        addFromMarker(primaryMarker);
    }

    public void addSelectedMarker(MapMarker selectedMarker, Bitmap bmap) {
        selectedMarker.icon = bmap;
        addSelectedMarker(selectedMarker);
    }

    public void addInterchangeMarker(MapMarker interchangeMarker, Bitmap bmap) {
        interchangeMarker.icon = bmap;
        addInterchangeMarker(interchangeMarker);
    }

    /**
     * Appends with no duplicate check; a second marker with the same label takes over the first
     * one's pulse animator.
     */
    public void addInterchangeMarker(MapMarker interchangeMarker) {
        measureLabels(interchangeMarker);
        interchangeMarkers.add(interchangeMarker);
        startPulseAnimations();
        invalidate();
    }

    /**
     * Measures text only for markers styled ADD_TEXT, with markerType required non-null. The sub
     * label is measured only when it is present and differs from imageName.
     */
    public final void measureLabels(MapMarker marker) {
        if (marker == null) {
            return;
        }

        if(marker.markerType.equals(LabelStyle.ADD_TEXT)) {
            Rect textBounds = new Rect();
            String label = marker.imageName;
            if (label != null) {
                labelPaint.getTextBounds(label, 0, label.length(), textBounds);

                String subLabel = marker.imageUrl;
                if (subLabel != null && (!subLabel.equals(marker.imageName))) {
                    Rect textBounds2 = new Rect();
                    subLabelPaint.getTextBounds(subLabel, 0, subLabel.length(), textBounds2);
                }
            }
        }
    }

    /**
     * commonJsPanTo only. Fits the box into the view minus the insets, then moves the centre by
     * half the inset difference in dp divided by the scale. For example, density 2 with insets 200
     * px top and 600 px bottom gives 100 and 300 dp, so offsetY is -100; at scale 0.5 the centre y
     * drops by 200 SVG units.
     */
    public void scaleToBoundingBoxJs(MapViewBox box) {
        if (!commonJsPanTo) {
            SvgLog.warn(TAG,"scaleToBoundingBoxJs called in native mode!");
            return;
        }
        SvgLog.info(TAG,"scaleToBoundingBoxJs [" + box + "]");
        MapPoint center = new MapPoint(box.getCenterX(), box.getCenterY());
        float desiredScale = getScaleFactorForRoute(box, insetTop, insetBottom);
        SvgLog.info(TAG,"scaleToBoundingBoxJs [" + box + "]");
        float density = getResources().getDisplayMetrics().density;

        float logicalInsetTop = insetTop / density;
        float logicalInsetBottom = insetBottom / density;
        float offsetY = (logicalInsetTop - logicalInsetBottom) / 2f;

        SvgLog.info(TAG,"scaleToBoundingBoxJs center point: " + center);

        center.setY(center.getY() + (offsetY / desiredScale));

        SvgLog.info(TAG,"scaleToBoundingBoxJs Adjusted center point with insets: " + center);
        // Animated when currentSvgPoint is known; otherwise this becomes an instant panToX call.
        this.panToJs(center, desiredScale, true, new MapTaskCallback(this, 6));
    }

    /**
     * Stores pixel insets only; nothing is redrawn until the next scale or centre calculation
     * reads them.
     */
    public void updateMapPadding(int topInset, int bottomInset) {
        this.insetTop = topInset;
        this.insetBottom = bottomInset;
    }

    /**
     * Divides the view size, minus the insets converted to dp, by the box size, takes the smaller
     * ratio and leaves 10% slack. Example: viewWidth 400, viewHeight 800 and 100 dp of insets give
     * 400 x 700; a 200 x 350 box gives ratios 2 and 2, so 2 / 1.1 ≈ 1.82 is returned. A zero box
     * width gives an infinite scaleX, so Math.min takes scaleY.
     */
    public float getScaleFactorForRoute(MapViewBox box, int topInset, int bottomInset) {
        SvgLog.warn(TAG,"getScaleFactorForRoute [" + box + "] insets [" + topInset + "][" + bottomInset + "]");

        float topInsetDp = topInset / getResources().getDisplayMetrics().density;
        float bottomInsetDp = bottomInset / getResources().getDisplayMetrics().density;

        float screenWidth = viewWidth;
        float screenHeight = viewHeight;

        float adjustedScreenHeight = screenHeight - (topInsetDp + bottomInsetDp);
        float adjustedScreenWidth = screenWidth;

        SvgLog.warn(TAG,"getScaleFactorForRoute adjustedScreenWidth[" + adjustedScreenWidth + "] " +
                "adjustedScreenHeight[" + adjustedScreenHeight + "]");

        SvgLog.warn(TAG,"getScaleFactorForRoute insetTopDp[" + topInsetDp + "] insetBottomDp[" + bottomInsetDp + "]");

        float scaleX = adjustedScreenWidth / box.getWidth();
        float scaleY = adjustedScreenHeight / box.getHeight();

        float bestScale = Math.min(scaleX, scaleY);

        float widthFactor = 1.1f;
        float sending = bestScale / widthFactor;

        SvgLog.warn(TAG,"getScaleFactorForRoute scale[" + bestScale + "] sending[" + sending + "] ");
        return sending;
    }

    /**
     * Only calls the script; the showBackground field is set from metadata, not here, and
     * setDarkmode below leaves the darkmode field unchanged in the same way.
     */
    public void showBackground(boolean value) {
        this.evaluateJavascript("javascript:Melvovio.Map.showBackground(" + value + ")", null);
    }

    public void setDarkmode(boolean value) {
        this.evaluateJavascript("javascript:Melvovio.Map.setDarkmode(" + value + ")", null);
    }

    /**
     * Clears script overlays and interchange markers; the selected, primary and destination
     * markers stay and are still drawn.
     */
    public void clearAllOverlays() {
        this.evaluateJavascript("javascript:Melvovio.Map.clear()", null);
        clearInterchangeMarkers();
    }

    /**
     * Each pulse is cancelled before the list is emptied, so no animator keeps running for a
     * removed marker.
     */
    public void clearInterchangeMarkers() {
        for (MapMarker marker : interchangeMarkers) {
            if (marker != null) {
                stopPulse(marker);
            }
        }
        interchangeMarkers.clear();
        invalidate();
    }

    /**
     * In commonJsPanTo mode, pans to the middle of commonJsBox at twice panToMinScale (0.052 with
     * the defaults). In native mode, scrolls to the middle of mapBox. Either way, nothing happens
     * while that box is null.
     */
    public void centreMap() {
        SvgLog.info(TAG,"centreMap");
        if (commonJsPanTo) {
            if (commonJsBox != null) {
                float centerX = commonJsBox.width / 2;
                float centerY = commonJsBox.height / 2;
                MapPoint center = new MapPoint(centerX, centerY);
                SvgLog.info(TAG,"centreMap commonJS panTo [" + centerX + "][" + centerY + "]");
                this.panToJs(center, panToMinScale * 2, true, new MapTaskCallback(this, 4));
            }
        } else {
            if (mapBox != null) {
                float centerX = mapBox.width / 2;
                float centerY = mapBox.height / 2;
                this.moveToPoint(centerX, centerY);
            }
        }
    }

    /**
     * Draws only while the marker has a pulse animator. The radius is marker.rotation converted
     * from dp and the alpha is marker.index. In commonJsPanTo mode, a circle wholly off screen is
     * skipped.
     */
    public final void drawPulseCircle(Canvas canvas, MapMarker marker, int color) {
        ValueAnimator animator = pulseAnimators.get(marker.label);
        if (animator == null) return;

        float centerX = marker.getScreenX(this);
        float centerY = marker.getScreenY(this);
        float value = dpToPixel(marker.rotation);
        int alpha = marker.index;

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (commonJsPanTo) {
            if (centerX + value < 0 || centerX - value > viewWidth ||
                    centerY + value < 0 || centerY - value > viewHeight) {
                return;
            }
        }

        pulsePaint.setColor(color);
        pulsePaint.setAlpha(alpha);
        float centerY1 = centerY;
        float centerX1 = centerX;
        canvas.drawCircle(centerX1, centerY1, value, pulsePaint);
    }

    /**
     * Stretches the icon into a fixed box centred on the marker's screen position; in
     * commonJsPanTo mode, icons wholly off screen are skipped.
     */
    public final void drawMarkerBitmap(Canvas canvas, MapMarker marker) {
        if (marker.icon != null) {
            float centerX = marker.getScreenX(this);
            float centerY = marker.getScreenY(this);

            float halfWidth = this.markerHalfWidth;
            float halfHeight = this.markerHalfHeight;

            if (commonJsPanTo) {
                if (centerX + halfWidth < 0 || centerX - halfWidth > getWidth() ||
                        centerY + halfHeight < 0 || centerY - halfHeight > getHeight()) {
                    return;
                }
            }

            float left = centerX - halfWidth;
            float top = centerY - halfHeight;
            float right = centerX + halfWidth;
            float bottom = centerY + halfHeight;
            this.markerBounds.set(left, top, right, bottom);

            canvas.drawBitmap(marker.icon, null, this.markerBounds, this.bitmapPaint);
        }
    }

    /**
     * Removes every queued runnable from the view, empties the list and ends the fling state
     * together.
     */
    public final void clearPendingCallbacks() {
        for (Runnable task : pendingCallbacks) {
            removeCallbacks(task);
        }
        pendingCallbacks.clear();
        flingActive = false;
    }

    /**
     * A touch-down first cancels any fling. Both detectors then see the event unless it was marked
     * programmatic. In commonJsPanTo mode, a move that changed the SVG point or the zoom is turned
     * into an instant pan, and every event but a touch-down is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        SvgLog.info(TAG,"onTouchEvent event[" + event + "] current[" + currentSvgPoint + "]");

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (flingActive) {
                clearPendingCallbacks();
                SvgLog.info(TAG,"Fling stopped by touch down");
            }
        }

        if (!suppressGestures) {
            // Snapshot taken before the detectors run, so the deltas below compare against the
            // point as it was before this event.
            MapPoint lastSvgPoint = currentSvgPoint;

            if (scaleDetector != null) scaleDetector.onTouchEvent(event);
            if (gestureDetector != null) {
                boolean handled = gestureDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On finger up, the fragment's status is set to ACTION_STOP whenever an
                    // interaction listener is set.
                    if (interactionListener != null) {
                        ((MapFragment2) interactionListener)
                                .mapViewModel
                                .getBusStatus()
                                .setValue(MapAction.ACTION_STOP);
                        // In native mode, a gesture the detector handled ends here, and the
                        // WebView does not see the up event.
                        if (handled && !commonJsPanTo) {
                            return true;
                        }
                    }
                }
            }

            if (commonJsPanTo) {
                if (currentSvgPoint != null && lastSvgPoint != null) {
                    SvgLog.info(TAG,"onTouchEvent commonJsPanTo currentSvgPoint[" + currentSvgPoint.getX() + "," + currentSvgPoint.getY() + "]");
                    float deltaX = Math.abs(currentSvgPoint.getX() - lastSvgPoint.getX());
                    float deltaY = Math.abs(currentSvgPoint.getY() - lastSvgPoint.getY());
                    float scaleChange = zoomFactor;
                    SvgLog.info(TAG,"onTouchEvent delta[" + deltaX + "][" + deltaY + "] scaleChange[" + scaleChange + "]");

                    // The labelled block lets an out-of-bounds point skip the pan while still
                    // reaching the returns below.
                    quitOneMotion:
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Pans when the zoom changed by more than 3% or the point moved more than
                        // 0.1 SVG units on either axis; for example, a zoomFactor of 1.05 differs
                        // by 0.05 and triggers it.
                        if (Math.abs(1.0f - scaleChange) > 0.03f || deltaX > 0.1f || deltaY > 0.1f) {
                            if (!isPointInBounds(currentSvgPoint)) {
                                break quitOneMotion;
                            }
                            handlePanAndZoomFromGesture(currentSvgPoint);
                        }
                    }
                    // The down event still reaches the WebView; later events in commonJsPanTo mode
                    // are consumed here.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        return super.onTouchEvent(event);
                    }
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            } else {
                SvgLog.info(TAG,"onTouchEvent not commonJsPanTo");
            }
        } else {
            SvgLog.info(TAG,"onTouchEvent skipGestureDetectionForProgramaticMotionEvent");
            // Clears the one-shot flag, so only a single event skips gesture detection.
            suppressGestures = false;
        }

        SvgLog.info(TAG,"super onTouchEvent event[" + event + "]");
        return super.onTouchEvent(event);
    }

    /**
     * The margin is panToMarginMultiplier percent of the view size in dp, divided by the effective
     * scale. Example: 25, 1080 px wide, density 3 gives 0.25 × 1080 / 3 = 90 dp; at effective
     * scale 0.5 that is 180 units, so x must lie in [-180, width + 180]. commonJsBox must be
     * non-null.
     */
    public final boolean isPointInBounds(MapPoint point) {
        float marginPercentage = panToMarginMultiplier / 100.0f;
        float screenDensity = getResources().getDisplayMetrics().density;
        float effectiveScale = baseScale * zoomFactor;

        float marginX = marginPercentage * getWidth() / screenDensity / effectiveScale;
        float marginY = marginPercentage * getHeight() / screenDensity / effectiveScale;

        float minX = -marginX;
        float minY = -marginY;
        float maxX = commonJsBox.width + marginX;
        float maxY = commonJsBox.height + marginY;

        boolean state = point.getX() >= minX && point.getX() <= maxX &&
                point.getY() >= minY && point.getY() <= maxY;
        return state;
    }

    /**
     * Uses the same bounds as isPointInBounds, but returns a new point moved onto the nearest edge
     * instead of rejecting it.
     */
    public final MapPoint clampPoint(MapPoint point) {
        float marginPercentage = panToMarginMultiplier / 100.0f;
        float screenDensity = getResources().getDisplayMetrics().density;
        float effectiveScale = baseScale * zoomFactor;

        float marginX = (marginPercentage * getWidth()) / screenDensity / effectiveScale;
        float marginY = (marginPercentage * getHeight()) / screenDensity / effectiveScale;

        float minX = -marginX;
        float minY = -marginY;
        float maxX = commonJsBox.width + marginX;
        float maxY = commonJsBox.height + marginY;

        float clampedX = Math.max(minX, Math.min(point.getX(), maxX));
        float clampedY = Math.max(minY, Math.min(point.getY(), maxY));

        return new MapPoint(clampedX, clampedY);
    }

    /**
     * A null id centres the map. In commonJsPanTo mode, the scale is the smaller of the view width
     * and height, each divided by the box width, and a posted task receives it. In native mode,
     * the station is looked up first.
     */
    public void initialPanZoom(String stationId) {
        SvgLog.info(TAG,"initialPanZoom");
        if (stationId == null) {
            SvgLog.info(TAG,"initialPanZoom centerMap");
            this.centreMap();
        } else if (commonJsPanTo) {
            float needed = commonJsBox.width;
            float widthRatio = viewWidth / needed;
            float heightRatio = viewHeight / needed;
            float scale = Math.min(widthRatio, heightRatio);
            this.post(new MapActionTask(this, stationId, scale, 0));
        } else {
            SvgLog.info(TAG,"initialPanZoom locateStation " + stationId);
            this.locateStation(stationId, new StationLocatedCallback(this));
        }
    }

    /**
     * One animated step of a JavaScript path pan, using the step's own duration; PanStepCallback
     * receives the step index and the whole path.
     */
    public static void panToMarkerStep(MelvovioMapView view, ViewState markerPath, ArrayList entirePath, int pathIndex) {
        view.panToJs(new MapPoint(markerPath.x, markerPath.y), view.getScaleFactorForMarker(), true, markerPath.duration, new PanStepCallback(pathIndex, view, entirePath));
    }

    /**
     * Runs after init has been evaluated. In commonJsPanTo mode with a source set, it centres the
     * map, tells the fragment that loading finished and allows loadMap again. In native mode, it
     * rewrites the viewport meta tag. Both modes then clear panInProgress and request API
     * metadata.
     */
    public static void onInitJsComplete(MelvovioMapView view) {
        SvgLog.info(TAG, "initJs execution complete");
        view.currentScale = view.getScale();
        if (view.commonJsPanTo) {
            if (view.mapSource != null) {
                view.centreMap();
                ((MapFragment2) view.mapSource).onLoadComplete();
                view.mapLoading = false;
            }
        } else {
            view.evaluateJavascript(
                    "javascript:(function() {document.getElementById('mw-viewport').setAttribute('content', 'mapWidth=device-mapWidth, minimum-scale=1.0, maximum-scale=10.0, initial-scale=1.0, target-densitydpi=device-dpi');})();",
                    new JsResultHandler(view, 1));
        }
        view.panInProgress = false;
        view.getApiMetadata();
    }

    /**
     * Returns quietly when the centre is unknown; the coordinates are truncated to int before
     * being sent to the script.
     */
    public void getNearestStation() {
        MapPoint centerPoint = getCenterPoint();
        if (centerPoint == null) {
            return;
        }
        SvgLog.info(TAG,"getNearestStation xPos[" + centerPoint.getX() + "] "
                + "yPos[" + centerPoint.getY() + "]");
        getNearestStationForMapSwitch((int) centerPoint.getX(), (int) centerPoint.getY());
    }

    /**
     * The script's answer arrives through window.MapView.onGetNearestStation, together with the
     * tapped coordinates.
     */
    public void getNearestStationForTap(float x, float y) {
        this.evaluateJavascript(
                "javascript:Melvovio.Map.getNearestStation(" + x + ", " + y + ", function(timestamp, distance, itemId, x, y){   window.MapView.onGetNearestStation(timestamp, distance, itemId, x, y);})",
                null
        );
    }

    public void getNearestStationForMapSwitch(int xPos, int yPos) {
        this.evaluateJavascript(
                "javascript:Melvovio.Map.getNearestStation(" + xPos + ", " + yPos + ", function(timestamp, distance, itemId){   window.MapView.onGetNearestStationForMapSwitch(timestamp, distance, itemId);})",
                null);
    }

    /**
     * Only adds logging; every script in this class goes through here.
     */
    @Override
    public void evaluateJavascript(@NonNull String script, @Nullable ValueCallback<String> resultCallback) {
        SvgLog.info(TAG, "evaluateJavascript " + script);
        super.evaluateJavascript(script, resultCallback);
    }

    /**
     * Native mode: scroll offset plus half the view size, divided by the WebView scale. For
     * example, scrollX 500, width 1000 and scale 2 give (500 + 500) / 2 = 500. The halves use
     * integer division, so an odd width loses half a pixel.
     */
    private MapPoint getCenterPoint() {
        if (!commonJsPanTo) {
            // svgcoords
            float xStart = this.getScrollX();
            float yStart = this.getScrollY();
            SvgLog.info(TAG, "getNearestStation xStart[" + xStart + "] yStart[" + yStart + "]");
            float xCentre = xStart + this.getWidth() / 2;
            float yCentre = yStart + this.getHeight() / 2;
            SvgLog.info(TAG, "getNearestStation xCentre[" + xCentre + "] yECentre[" + yCentre + "]");
            float xPos = xCentre / this.getScale();
            float yPos = yCentre / this.getScale();
            return new MapPoint(xPos, yPos);
        } else {
            // commonJsPanTo mode: moves currentSvgPoint by the gap between the view centre and the
            // centre of the area between the insets. For example, height 2000 with insets 200 and
            // 600 puts the visible centre at 800, so the offset is 200; at baseScale 2 the y grows
            // by 100 units.
            if (currentSvgPoint == null) return null;
            MapPoint centerPoint = new MapPoint(currentSvgPoint.getX(), currentSvgPoint.getY());
            float offset = this.getHeight() / 2f - (insetTop + ((this.getHeight() - insetTop - insetBottom) / 2f));
            centerPoint.setY(centerPoint.getY() + (offset / baseScale));
            SvgLog.info(TAG, "getCenterPoint offset[" + offset + "]");
            return centerPoint;
        }
    }

    public void getNearestPlace(float x, float y) {
        this.evaluateJavascript(
                "javascript:Melvovio.Map.getNearestThing(" + x + ", " + y + ", function(timestamp, distance, itemId, type, x, y){   window.MapView.onGetNearestPlace(timestamp, distance, itemId, type, x, y);})",
                null);
    }

    /**
     * The id is placed inside single quotes in the script, so it must not contain a quote; the
     * answer goes to onLocateStationFromTap.
     */
    public void locateStationFromTap(String itemId) {
        this.evaluateJavascript(
                "javascript:Melvovio.Map.locateStation('" + itemId + "', function(timestamp, stationId, x, y){   window.MapView.onLocateStationFromTap(timestamp, stationId, x, y);})",
                null);
    }

    /**
     * The features come back through onGetApiMetadata; enableMetadataFunctionality then relies on
     * metadata being set.
     */
    private void getApiMetadata() {
        this.evaluateJavascript(
                "javascript:Melvovio.Map.getAPIMetaData(function(timestamp, features) { window.MapView.onGetApiMetadata(timestamp, features); })",
                null);
    }

    /**
     * settingsObject is inserted as a raw script expression, so it must already be valid
     * JavaScript.
     */
    public final void initJavascriptWithSettings(String settingsObject) {
        if (getContext() == null) {
            SvgLog.info(TAG, "initJavascriptWithSettings null context, abort");
            return;
        }
        SvgLog.info(TAG, "initJavascriptWithSettings settingsObject = " + settingsObject);
        SvgLog.info(TAG, "evaluateJavascript javascript:Melvovio.Map.init(`omitted`,null," + settingsObject
                + ", function(message, apiVersion) { window.MapView.onInit(message, apiVersion); })");
        // The SVG text is embedded as a quoted and escaped JavaScript string literal. The log line
        // above leaves it out to keep the log short.
        this.evaluateJavascript("javascript:Melvovio.Map.init(" + JSONObject.quote(mapSvg) + ",null," + settingsObject
                + ", function(message, apiVersion) { window.MapView.onInit(message, apiVersion); })",
                new JsResultHandler(this, 0));
        // A new layout listener is added on every call, so calling this twice leaves two listeners
        // attached.
        getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this, 0));
    }

    public void showRoute(String routeId) {
        SvgLog.info(TAG, "showRoute start [" + routeId + "]");
        // Only logs the script result; routeId is placed inside single quotes.
        ValueCallback<String> callback = new JsLogCallback(1);
        String js = "javascript:Melvovio.Map.showRoute('" + routeId + "')";
        this.evaluateJavascript(js, callback);
    }

    /**
     * The listener is stored under placeId before the script runs, so the reply can find it; a
     * second request for the same id replaces the first listener.
     */
    public void locatePlace(String placeId, PlaceCallback listener) {
        jsBridge.pendingRequests.put(placeId, listener);
        this.evaluateJavascript(
                "javascript:Melvovio.Map.locateThing('" + placeId + "', undefined, function(timestamp, placeId, type, x, y){   window.MapView.onLocatePlace(timestamp, placeId, type, x, y);})",
                null);
    }

    /**
     * Same pattern as locatePlace, with station listeners kept in a separate map on the bridge.
     */
    public void locateStation(String stationId, PointSelectListener listener) {
        jsBridge.pendingCallbacks.put(stationId, listener);
        this.evaluateJavascript(
                "javascript:Melvovio.Map.locateStation('" + stationId + "', function(timestamp, stationId, x, y){   window.MapView.onLocateStationGeneric(timestamp, stationId, x, y);})",
                null);
    }

    /**
     * Native mode only. Scales so the box fills the map size on its tighter axis, with the scale
     * floored at one times the density when the width ratio in dp falls below 1. For example,
     * mapBox width 2000 and box width 500 give ratio 4, which stays at density 3 since 4 / 3 > 1.
     * The centre is max minus half the size, which is the box midpoint.
     */
    public final void scaleToBoundingBox(int minX, int minY, int maxX, int maxY) {
        if (commonJsPanTo) {
            SvgLog.warn(TAG,"scaleToBoundingBox called in commonJS mode!");
            return;
        }
        float widthOfBox = maxX - minX;
        float heightOfBox = maxY - minY;

        float widthRatio = mapBox.width / widthOfBox;
        float heightRatio = mapBox.height / heightOfBox;

        float minRatio = Math.min(widthRatio, heightRatio);
        if (widthRatio / getResources().getDisplayMetrics().density < 1) {
            minRatio = 1.0F * getResources().getDisplayMetrics().density;
            SvgLog.info(TAG,"scaleToBoundingBox new < min, reset to [" + minRatio + "]");
        }

        SvgLog.info(TAG, "scaleToBoundingBox widthOfBox[" + widthOfBox + "] heightOfBox[" + heightOfBox + "]");
        SvgLog.info(TAG, "scaleToBoundingBox mapWidth[" + mapBox.width + "] mapHeight[" + mapBox.height + "]");
        SvgLog.info(TAG, "scaleToBoundingBox needed widthRatio[" + widthRatio + "] heightRatio[" + heightRatio + "]");

        int centerX = (int) (maxX - widthOfBox / 2f);
        int centerY = (int) (maxY - heightOfBox / 2f);

        SvgLog.info(TAG, "scaleToBoundingBox midX[" + centerX + "] midY[" + centerY + "]");
        SvgLog.info(TAG, "scaleToBoundingBox right[" + maxX + "] bottom[" + maxY + "]");
        scaleToAnimated(minRatio, centerX, centerY);
    }

    @Deprecated
    public void scaleToAnimated(float newScale, float x, float y) {
        if (commonJsPanTo) {
            SvgLog.warn(TAG,"scaleToAnimated called in commonJS mode!");
            return;
        }
        scaleToAnimated(newScale, x, y, 800);
    }

    /**
     * Clamps the scale to between 1 and 10 times the density, then scrolls so (x, y) sits in the
     * middle of the view. The scroll is floored at 0 before the upper limit of content size minus
     * view size is applied, so when the map is smaller than the view, the upper limit wins.
     * Example: scale 6, x 300, width 1080 gives 1800 - 540 = 1260.
     */
    @Deprecated
    public void scaleToAnimated(float newScale, float x, float y, int duration) {
        if (commonJsPanTo) {
            SvgLog.warn(TAG,"scaleToAnimated called in commonJS mode!");
            return;
        }
        SvgLog.info(TAG, "scaleToAnimated new scale = " + newScale + ", current = " + currentScale);

        if (newScale / getResources().getDisplayMetrics().density < 1) {
            newScale = 1.0F * getResources().getDisplayMetrics().density;
            SvgLog.info(TAG, "scaleToAnimated new < min, reset to [" + newScale + "]");
        }

        if (newScale / getResources().getDisplayMetrics().density > 10) {
            SvgLog.info(TAG, "scaleToAnimated new > max, reset to [" + 10f * getResources().getDisplayMetrics().density + "]");
            newScale = 10f * getResources().getDisplayMetrics().density;
        }

        SvgLog.info(TAG, "scaleToAnimated scale current[" + currentScale + "] new[" + newScale + "] min[1] max[10] calc[" + (newScale / getResources().getDisplayMetrics().density) + "]");

        float xToScroll = newScale * x - this.getWidth() / 2;
        float yToScroll = newScale * y - this.getHeight() / 2;
        if (xToScroll < 0) xToScroll = 0;
        if (yToScroll < 0) yToScroll = 0;

        // Nothing is animated until mapBox is known; the scale clamps above have no effect on
        // their own.
        if (mapBox == null) return;

        if (xToScroll > (mapBox.width * newScale - this.getWidth())) {
            SvgLog.info(TAG, "scaleToAnimated cut x[" + xToScroll + "] to[" + (mapBox.width * newScale - this.getWidth()) + "]");
            xToScroll = mapBox.width * newScale - this.getWidth();
        }

        if (yToScroll > (mapBox.height * newScale - this.getHeight())) {
            SvgLog.info(TAG, "scaleToAnimated cut y[" + yToScroll + "] to[" + (mapBox.height * newScale - this.getHeight()) + "]");
            yToScroll = mapBox.height * newScale - this.getHeight();
        }

        SvgLog.info(TAG, "scaleToAnimated scale[" + newScale + "] xToScroll[" + xToScroll + "] yToScroll[" + yToScroll + "]");
        SvgLog.info(TAG, "scaleToAnimated current scale[" + currentScale + "] X[" + this.getScrollX() + "] Y[" + this.getScrollY() + "]");

        ObjectAnimator scrollViewX = ObjectAnimator.ofInt(this, "scrollX", this.getScrollX(), (int) xToScroll);
        ObjectAnimator scrollViewY = ObjectAnimator.ofInt(this, "scrollY", this.getScrollY(), (int) yToScroll);
        // The animator reaches setScaleOfView by reflection on the property name "scaleOfView",
        // which is why that setter is kept.
        ObjectAnimator scaleView = ObjectAnimator.ofFloat(this, "scaleOfView", this.getScale(), newScale);
        scrollViewX.setDuration(duration);
        scrollViewY.setDuration(duration);
        scaleView.setDuration(duration);
        scaleView.start();
        scrollViewX.start();
        scrollViewY.start();
    }

    /**
     * Turns an absolute target scale into the relative factor that zoomBy takes; for example,
     * current 2 and target 3 zoom by 1.5.
     */
    @Keep
    public void setScaleOfView(float newScale) {
        float factor = newScale / this.getScale();
        this.zoomBy(factor);
    }

    /**
     * Ignored while a load is running. Records the mode flags and an analytics event, creates the
     * shared file loader on first use, then runs the load on the background executor with this
     * view as receiver.
     */
    public void loadMap(Stoppable source, boolean panToSupport, boolean thingSupport, float mapScale, boolean loadedFromFile) {
        if (mapLoading) return;
        this.mapScale = mapScale;
        this.loadedFromFile = loadedFromFile;

        Bundle bundle = new Bundle();

        TransitHelper h = TransitHelper.getInstance();
        String city = h.getActiveCity(getContext());
        String webView = getCurrentWebViewPackageInfo();
        bundle.putString("webview", webView);
        bundle.putString("city", city);
        bundle.putBoolean("panTo", panToSupport);
        // The event is logged only when that static field is set.
        if (com.bumptech.glide.c.a != null)
            AnalyticsManager.getInstance().logEvent("map_load", bundle);

        mapLoading = true;
        this.mapSource = source;
        this.panToSupport = panToSupport;
        this.thingSupport = thingSupport;
        SvgLog.info(TAG, "loadMap panToSupport[" + panToSupport + "] thingSupport[" + thingSupport + "] scale [" + this.mapScale + "]");

        if (MapFileLoader.instance == null) {
            MapFileLoader.instance = new MapFileLoader(21);
        }
        MapFileLoader loader = MapFileLoader.instance;
        Context loaderContext = getContext();
        ExecutorService executor = BackgroundExecutor.executor;
        d.R();
        // map loading runs on the background executor
        BackgroundExecutor.execute(new MiscRunnableTask(loaderContext, this, panToSupport, 3));
    }

    /**
     * A null svg is ignored. Otherwise, a white fader group at 80% opacity is inserted before the
     * first closing svg tag, the load is logged, and a background task runs with a main-looper
     * handler for its results.
     */
    @Override
    public void onMapLoadedFromFile(@Nullable String svg, boolean loadFromAPI) {
        if (svg != null) {
            SvgLog.info(TAG, "onMapLoadedFromFile x");
            this.mapSvg = svg;
            // Without a closing tag, the SVG is kept unchanged and has no fader group.
            int index = svg.indexOf("</svg>");
            if (index != -1) {
                this.mapSvg = this.mapSvg.substring(0, index) +
                        "<g id=\"FADER\" class=\"fader-hidden\"><rect width=\"16000\" height=\"16000\" " +
                        "style=\"fill:rgba(255,255,255,0.8);\"></rect></g>" +
                        this.mapSvg.substring(index);
            }

            TransitHelper h = TransitHelper.getInstance();
            String city = h.getActiveCity(getContext());
            SvgLog.info(TAG, "onMapLoadedFromFile city[" + city + "]");
            Bundle bundle = new Bundle();
            bundle.putString("city", city);
            bundle.putBoolean("panTo", loadFromAPI);
            bundle.putString("version", com.bumptech.glide.c.c_3);
            if (com.bumptech.glide.c.a != null)
                AnalyticsManager.getInstance().logEvent("map_loaded", bundle);

            TaskCallback taskCallback = new TaskCallback(this);
            SvgLog.info(TAG, "onMapLoadedFromFile set maxScale [" + 10.0f + "]");
            Context loaderContext = getContext();
            Handler handler = new Handler(Looper.getMainLooper());
            ExecutorService executor = BackgroundExecutor.executor;
            d.R();
            BackgroundExecutor.execute(new MultiEventTask(taskCallback, loaderContext, loadFromAPI, handler, 2));
        }
    }

    /**
     * The reply comes back through window.MapView.onPingResult.
     */
    public void ping() {

        this.evaluateJavascript("javascript:Melvovio.Map.ping(function(result) { window.MapView.onPingResult(result); })",
                null);
    }

    /**
     * A mapScale of 0 means unset and is treated like 1.
     */
    private float getScaleFactorForMarker() {
        if (mapScale == 1.0f || mapScale == 0) {
            return 0.4f;
        }
        return 0.8f;
    }

    /**
     * Keeps, for each cluster in order, every route entry whose code matches the cluster code
     * ignoring case, copied into org.json form. A cluster that matches nothing is dropped, and an
     * entry that fails to parse is skipped. The result then goes to the pan for the current mode.
     */
    public void panAlongClusters(ArrayList<JSONObject> clusters, float markerOffset) {
        ArrayList<JSONObject> detailedClusters = new ArrayList<>();
        JsonNode routeInfo = this.getRouteInfo();
        if (routeInfo == null) return;

        if (routeInfo instanceof ArrayNode) {
            for (JSONObject cluster : clusters) {
                final String clusterCode = cluster.optString("code");
                for (Iterator<JsonNode> it = routeInfo.elements(); it.hasNext(); ) {
                    JsonNode routeCode = it.next();

                    String code = null;
                    if (routeCode.has("code")) {
                        code = routeCode.get("code").asText();
                    }
                    if (code != null && code.equalsIgnoreCase(clusterCode)) {
                        SvgLog.info(TAG, "panAlongClusters matched cluster [" + clusterCode + "]");
                        try {
                            detailedClusters.add(new JSONObject(routeCode.toString()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            if (commonJsPanTo) {
                panAlongPathJS(detailedClusters);
            } else {
                panAlongPath(detailedClusters, markerOffset);
            }
        }
    }

    /**
     * Native mode only; the whole path and offset are handed to a posted task.
     */
    @Deprecated
    public void panAlongPath(ArrayList<JSONObject> path, float markerOffset) {
        if (this.commonJsPanTo) {
            SvgLog.warn(TAG,"panAlongPath called in commonJS mode!");
            return;
        }
        if (path == null) return;

        this.post(new MapActionTask(
                this,
                path,
                markerOffset,
                1));
    }

    /**
     * commonJsPanTo mode only. Splits (points × defaultDuration) - 1 ms across the steps in
     * proportion to each step's distance from the previous entry's coords to this entry's
     * svgCoords. Example: three points, durations total 1199; distances 0, 30 and 90 give the
     * first step the 400 ms default, then about 299 and 899 ms. Every entry needs svgCoords, and
     * every earlier entry needs coords.
     */
    public void panAlongPathJS(ArrayList<JSONObject> path) {
        if (!this.commonJsPanTo) {
            SvgLog.warn(TAG,"panAlongPathJS called in native mode!");
            return;
        }
        if (path == null) return;

        SvgLog.info(TAG, "panAlongPathJS path[" + path + "]");

        int individualTime = defaultDuration;
        int totalTime = individualTime * path.size();
        int timeToPan = totalTime - 1;

        ArrayList<ViewState> viewStates = new ArrayList<>();
        double totalDistance = 0;

        for (int i = 0; i < path.size(); i++) {
            final JSONObject svgCoords = path.get(i).optJSONObject("svgCoords");
            int x = svgCoords.optInt("x");
            int y = svgCoords.optInt("y");
            ViewState viewState = new ViewState();
            viewState.x = x;
            viewState.y = y;
            if (i > 0) {
                final JSONObject coords = path.get(i - 1).optJSONObject("coords");
                int xLast = coords.optInt("x");
                int yLast = coords.optInt("y");
                double distance = Math.sqrt(Math.pow((x - xLast), 2) + Math.pow((y - yLast), 2));
                viewState.distance = (int) distance;
                totalDistance += distance;
            }
            viewStates.add(viewState);
        }

        for (int i = 0; i < viewStates.size(); i++) {
            ViewState value = viewStates.get(i);
            if (value.distance > 0) {
                double distancePercentage = value.distance / totalDistance;
                int timeDuration = (int) (timeToPan * distancePercentage);
                value.duration = timeDuration;
                SvgLog.info(TAG, "panAlongPathJS create i[" + i + "] distance[" + value.distance + "] distancePercentage[" + distancePercentage + "] timeDuration[" + timeDuration + "]");
            } else {
                SvgLog.info(TAG, "panAlongPathJS create i[" + i + "] distance[" + value.distance + "] distancePercentage[0] timeDuration[0]");
            }
            // The first point and any zero-length step get defaultDuration instead of 0.
            if (value.duration == 0) {
                value.duration = defaultDuration;
            }
        }

        if (viewStates.isEmpty()) return;

        ViewState firstPans = viewStates.get(0);
        // Cleared before the first step, so an earlier stop does not cancel this new path.
        animationStopped = false;
        this.panToJs(new MapPoint(firstPans.x, firstPans.y), getScaleFactorForMarker(), true, firstPans.duration, new RegistrationTask(21, this, viewStates));
    }

    /**
     * Stops after the last index or once animationStopped is set; otherwise, the next step is
     * posted to the view.
     */
    public final void panAlongPathStep(ArrayList<ViewState> entirePath, int pathIndex) {
        if (pathIndex >= entirePath.size() || animationStopped) return;
        ViewState markerPath = entirePath.get(pathIndex);
        SvgLog.info(TAG, "panAlongPathJS i[" + pathIndex + "]");
        this.post(new HomeTask(this, markerPath, entirePath, pathIndex, 1));
    }

    /**
     * commonJsPanTo only; pans to the point at the marker zoom and reports to a MapTaskCallback.
     */
    public void panToJs(MapPoint svgPoint) {
        if (!commonJsPanTo) {
            SvgLog.warn(TAG, "panToJs called in native mode!");
            return;
        }
        SvgLog.warn(TAG, "panToJs called with point [" + svgPoint + "]");
        this.panToJs(svgPoint, getScaleFactorForMarker(), true, new MapTaskCallback(this, 3));
    }

    public void panToJs(MapPoint svgPoint, float scale, boolean animate, Refreshable listener) {
        // A duration of 0 asks the five-argument form to estimate one.
        this.panToJs(svgPoint, scale, animate, 0, listener);
    }

    /**
     * An instant pan stores the listener on the bridge for the script reply. An animated pan
     * replaces any pending stepped pan and bumps panGeneration, then queues a PanAnimateTask. That
     * task gets the step count, per-step deltas, the target point and the interval.
     */
    public void panToJs(MapPoint svgPoint, float scale, boolean animate, long requiredDuration, @NonNull Refreshable listener) {
        if (!commonJsPanTo) {
            SvgLog.warn(TAG, "panToJs called in native mode!");
            return;
        }

        if (svgPoint == null) {
            SvgLog.warn(TAG, "panToJs called in with an invalid svgPoint");
            return;
        }

        // Animation needs a known current point to step from; otherwise, the pan jumps straight to
        // the target.
        boolean valid = animate && (currentSvgPoint != null);

        // instant
        if (!valid) {
            jsBridge.mapPanListener = listener;
            panToXJs(svgPoint.getX(), svgPoint.getY(), scale);
            return;
        }

        SvgLog.info(TAG, "panimatereq");
        float requestedDuration = requiredDuration;
        // runnable
        DispatchTask dispatch = new DispatchTask(listener, 1);
        if (pendingPanTask != null) {
            mainHandler.removeCallbacks(pendingPanTask);
            pendingPanTask = null;
            panGeneration++;
        }
        SvgLog.info(TAG, "panimate requiredDuration[" + requestedDuration + "]ms");
        MapPoint current = currentSvgPoint;
        if (current == null) {
            return;
        }
        float startX = current.getX();
        float startY = current.getY();
        float endX = svgPoint.getX();
        float endY = svgPoint.getY();
        float startScale = baseScale;
        float endScale = scale;
        int pendingGeneration = panGeneration;

        double distanceValue = Math.sqrt(Math.pow((startX - endX), 2) + Math.pow((startY - endY), 2));
        double skewX = distanceValue / Math.sqrt(Math.pow(viewWidth, 2) + Math.pow(viewHeight, 2));

        float scaleDiff = startScale - endScale;
        double scaleDiffNormalized = Math.abs(scaleDiff) / startScale;

        double estimatedDuration = requestedDuration;
        if (estimatedDuration == 0) {
            // Estimated as 500 ms plus 600 ms per view diagonal travelled plus 600 ms per unit of
            // relative scale change, clamped to 500–1100 ms. For example, one full diagonal with
            // no scale change gives 1100 ms.
            estimatedDuration = 500 + (skewX + scaleDiffNormalized) * 600;
            estimatedDuration = Math.max(500, estimatedDuration);
            estimatedDuration = Math.min(1100, estimatedDuration);
        }
        int targetFPS = 30;
        // At 30 frames per second, 1100 ms gives ceil(33) = 33 steps.
        int numberOfSteps = (int) Math.ceil(targetFPS * (estimatedDuration / 1000));

        long stepTime = (long) (estimatedDuration / numberOfSteps);
        // The floor of 12 and the cap of 12 together leave stepTime at 12 ms in every case.
        stepTime = Math.max(stepTime, 12);

        long minStepTime = 12;
        if (stepTime > minStepTime) {
            stepTime = minStepTime;
        }

        SvgLog.info(TAG, "panimate [" + numberOfSteps + "] numberOfSteps time each [" + stepTime + "]ms");

        // Deltas are start minus end, divided by the step count; for example, from x 1000 to 670
        // in 33 steps gives 10 per step.
        float stepX = (startX - endX) / numberOfSteps;
        float stepY = (startY - endY) / numberOfSteps;
        float stepScale = (startScale - endScale) / numberOfSteps;

        // Counts the steps left; the task receives it along with pendingGeneration captured above.
        AtomicInteger atomicStepCounter = new AtomicInteger(numberOfSteps);

        pendingPanTask =
                new PanAnimateTask(
                        this,
                        atomicStepCounter,
                        pendingGeneration,
                        // dispatch
                        dispatch,
                        stepX,
                        stepY,
                        stepScale,
                        // target
                        svgPoint,
                        // interval
                        stepTime);

        mainHandler.post(pendingPanTask);
    }

    /**
     * Jumps in one script call; the result arrives through window.MapView.onPanTo.
     */
    public final void panToXJs(float x, float y, float scale) {
        String point = "{x:" + x + ",y:" + y + "}";
        SvgLog.info(TAG, "panToJs make JS call javascript:Melvovio.Map.panToX(" + point + ", " + scale + ")");
        this.evaluateJavascript(
                "javascript:Melvovio.Map.panToX(" + point + ", " + scale + ", function(currentTimestamp, svgCoordsX, svgCoordsY, newScaleFactor, transformApplied){   window.MapView.onPanTo(currentTimestamp, svgCoordsX, svgCoordsY, newScaleFactor, transformApplied);})",
                null);
    }

    /**
     * Native mode only; the pan runs later in a posted task, and moveToPoint below does the same.
     */
    @Deprecated
    public void panToPoint(float x, float y) {
        if (commonJsPanTo) {
            SvgLog.warn(TAG,"panToPoint called in commonJS mode!");
            return;
        }
        post(new PanToPointTask(this, x, y));
    }

    @Deprecated
    public void moveToPoint(float x, float y) {
        if (this.commonJsPanTo) {
            SvgLog.warn(TAG,"moveToPoint called in commonJS mode!");
            return;
        }
        post(new MoveToPointTask(this, x, y));
    }

    /**
     * Reports the WebView's own scale in both modes, not baseScale.
     */
    public float getMapZoomLevel() {
        return this.getScale();
    }

    public void setThemePrimaryColor(int color) {
        THEME_COLOR = color;
        themePaint.setColor(color);
    }

    public boolean isShowBackgroundEnabled() {
        return showBackground;
    }

    public boolean isDarkmodeEnabled() {
        return darkmode;
    }

    public boolean isCommonJsPanToEnabled() {
        return commonJsPanTo;
    }

    /**
     * metadata must be non-null. In commonJsPanTo mode, the WebView's zoom is turned off so that
     * gestures drive script pans; in native mode, built-in zoom is on, with its on-screen controls
     * hidden by configureWebView.
     */
    public void enableMetadataFunctionality() {
        ApiMetadata metadata = this.metadata;
        showBackground = metadata.showBackground;
        darkmode = metadata.darkMode;
        boolean enable = metadata.commonJsPanTo;
        SvgLog.info(TAG,"enableCommonJsPanTo [" + enable + "]");
        commonJsPanTo = enable;
        WebSettings webSettings = this.getSettings();
        if (commonJsPanTo) {
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
        } else {
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
        }
    }

    public void setInteractionListener(MapListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Uses the system display metrics, not this view's context; for example, 14 dp at 420 dpi
     * gives 14 × 2.625 = 36.75 px.
     */
    public static float dpToPixel(float dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    /**
     * The doubles are narrowed to float; no range check is made.
     */
    public void setBounds(double marginMultiplier, double minScale, double maxScale) {
        this.panToMarginMultiplier = (float) marginMultiplier;
        this.panToMinScale = (float) minScale;
        this.panToMaxScale = (float) maxScale;
        SvgLog.info(TAG,"setBounds from OTA [" + panToMarginMultiplier + "] [" + panToMinScale + "] "
                + "[" + panToMaxScale + "]");
    }

    /**
     * Pulses are staggered by 600 ms. The selected and primary markers start at 0, interchanges
     * follow at 600, 1200 and so on, and the destination comes last. With no primary marker, the
     * interchanges start at 0 instead.
     */
    public final void startPulseAnimations() {
        long delay = 0;
        if (selectedMarker != null) {
            startPulse(selectedMarker, delay);
        }
        if (primaryMarker != null) {
            startPulse(primaryMarker, delay);
            delay = 600;
        }
        for (MapMarker marker : interchangeMarkers) {
            startPulse(marker, delay);
            delay += 600;
        }
        if (toMarker != null) {
            startPulse(toMarker, delay);
        }
    }

    /**
     * Any animator under the same label is cancelled first. The new one runs from 10 to 100 over 4
     * s, restarts forever, and is stored under the marker's label.
     */
    public final void startPulse(MapMarker marker, long delayMillis) {
        String key = marker.label;
        ValueAnimator existing = pulseAnimators.get(key);
        if (existing != null) existing.cancel();

        ValueAnimator animator = ValueAnimator.ofFloat(10, 100);
        animator.setDuration(4000);
        animator.setStartDelay(delayMillis);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(new AnimationUpdater(this, 0, marker));
        animator.start();
        pulseAnimators.put(marker.label, animator);
    }

    /**
     * The animator is removed from the map as well as cancelled, so drawPulseCircle stops drawing
     * this marker's circle.
     */
    public final void stopPulse(MapMarker marker) {
        String key = marker.label;
        ValueAnimator animator = pulseAnimators.get(key);
        if (animator != null) {
            animator.cancel();
            pulseAnimators.remove(marker.label);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // All pulses end when the view leaves the window; onAttachedToWindow starts them again for
        // the markers still held.
        for (ValueAnimator animator : pulseAnimators.values()) {
            if (animator != null) animator.cancel();
        }
        pulseAnimators.clear();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPulseAnimations();
    }

    /**
     * Draws interchange markers first, then the selected, primary and destination markers, so
     * later markers appear on top; each pulse circle sits under its own icon.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) return;

        if (!interchangeMarkers.isEmpty()) {
            for (MapMarker marker : interchangeMarkers) {
                drawPulseCircle(canvas, marker, INTERCHANGE_COLOR);
                drawMarkerBitmap(canvas, marker);
            }
        }

        if (selectedMarker != null) {
            drawPulseCircle(canvas, selectedMarker, THEME_COLOR);
            drawMarkerBitmap(canvas, selectedMarker);
        }

        if (primaryMarker != null) {
            drawPulseCircle(canvas, primaryMarker, SECONDARY_COLOR);
            drawMarkerBitmap(canvas, primaryMarker);
        }

        if (toMarker != null) {
            drawPulseCircle(canvas, toMarker, TO_COLOR);
            drawMarkerBitmap(canvas, toMarker);
        }
    }

    /**
     * commonJsPanTo only. Sends one instant pan to the current point at the effective scale, and
     * panInProgress blocks further gesture pans until it is cleared. Setting animationStopped also
     * ends any path pan at its next step.
     */
    private void handlePanAndZoomFromGesture(MapPoint point) {
        if (!commonJsPanTo) {
            SvgLog.warn(TAG,"handlePanAndZoomFromGesture called in native mode!");
        } else if (currentSvgPoint != null && !panInProgress) {
            float scale = baseScale * zoomFactor;

            panInProgress = true;
            animationStopped = true;

            this.panToJs(currentSvgPoint, scale, false, new MapTaskCallback(this, 5));
        }
    }
}
