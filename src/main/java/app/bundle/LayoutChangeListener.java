/*
 * Serves as a global-layout listener in two roles, selected by `kind`. Kind 0 converts the map
 * view's pixel size to density-independent units. When that size changes, it pushes the new size
 * to the page's JavaScript map container. Any other kind works out the soft keyboard height for a
 * `KeyboardPopup`. It takes the gap between the display height and the bottom of the anchor's
 * visible frame, applies a stored top offset in portrait, and forwards the result to the popup's
 * observer.
 */
package app.bundle;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.melvovio.svg.library.MelvovioMapView;

import keyboard.KeyboardListener;
import keyboard.KeyboardPopup;
import app.logging.Logger2;

public final class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final Object target;
    public final int kind;

    public LayoutChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        int kind = this.kind;
        final Object target = this.target;
        // 0: map view container resize, otherwise: keyboard height tracking
        switch (kind) {
            case 0:
                final float markerSize = MelvovioMapView.defaultMarkerSize;
                MelvovioMapView view = (MelvovioMapView)target;
                // Dividing pixels by density gives dp, truncated. For example, 1080 px at density
                // 2.75 gives 392.
                int newViewWidth = (int) (view.getWidth() / view.getResources().getDisplayMetrics().density);
                int newViewHeight = (int) (view.getHeight() / view.getResources().getDisplayMetrics().density);
                // Global layout fires often, so the JavaScript call is issued only when the dp
                // size actually differs from the stored one.
                if (view.viewWidth != newViewWidth || view.viewHeight != newViewHeight) {
                    view.viewWidth = newViewWidth;
                    view.viewHeight = newViewHeight;
                    SvgLog.log("com.melvovio.svg.library.MelvovioMapView", "initJavascript update container size to = " + view.viewWidth + "," + view.viewHeight);
                    // The page is given a callback that reports back through
                    // `window.MapView.onUpdatedContainerDimensions`. `JsLogCallback(0)` only logs
                    // that the evaluation completed.
                    view.evaluateJavascript("javascript:Melvovio.Map.updateContainerDimensions(" + view.viewWidth + "," + view.viewHeight + ",function(timestamp, x, y) { window.MapView.onUpdatedContainerDimensions(timestamp, x, y); })", new JsLogCallback(0));
                    return;
                }
                return;
            default:
                KeyboardPopup keyboardPopup = (KeyboardPopup) target;
                View anchorView = keyboardPopup.anchorView;
                // Without an anchor view no height is measured and the observer is not notified.
                if (anchorView != null) {
                    Point point = new Point();
                    keyboardPopup.activity.getWindowManager().getDefaultDisplay().getSize(point);
                    Rect rect = new Rect();
                    anchorView.getWindowVisibleDisplayFrame(rect);
                    int orientation = keyboardPopup.activity.getResources().getConfiguration().orientation;
                    // For example, a display height of 2340 with a visible bottom of 1500 gives
                    // 840. When the frame reaches the display bottom, the result is 0.
                    int keyboardHeight = point.y - rect.bottom;
                    Logger2.log("KeyboardHeightProvider", androidx.appcompat.app.e.s(keyboardHeight, "keyboardHeight[", "] screenSize[").append(point.y).append("] rectTop[").append(rect.top).append("] rectBottom[").append(rect.bottom).append("]").toString());
                    if (keyboardHeight < 0) {
                        int top = rect.top;
                        // `baseOffset` is captured once, from the first negative reading with a
                        // positive frame top. Later readings never overwrite it.
                        if (top > 0 && keyboardPopup.baseOffset == 0) {
                            keyboardPopup.baseOffset = top;
                        }
                    }
                    // A zero height is forwarded as 0 without applying the offset, in any
                    // orientation.
                    if (keyboardHeight == 0) {
                        KeyboardListener keyboardListener = keyboardPopup.observer;
                        if (keyboardListener != null) {
                            keyboardListener.onKeyboardHeightChanged(0, orientation);
                        }
                    } else if (orientation == 1) {
                        int baseOffset = keyboardPopup.baseOffset;
                        if (baseOffset != 0) {
                            keyboardHeight += baseOffset;
                        }
                        KeyboardListener keyboardListener = keyboardPopup.observer;
                        if (keyboardListener != null) {
                            keyboardListener.onKeyboardHeightChanged(keyboardHeight, orientation);
                        }
                    } else {
                        KeyboardListener keyboardListener = keyboardPopup.observer;
                        if (keyboardListener != null) {
                            keyboardListener.onKeyboardHeightChanged(keyboardHeight, orientation);
                        }
                    }
                }
                break;
        }
    }
}
