package keyboard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import app.bundle.LayoutChangeListener;

/**
 * An invisible, zero-width popup as tall as the window that resizes with the soft keyboard; the
 * part of the screen it no longer covers is the keyboard height, which goes to the observer
 * (LayoutChangeListener, kind 1). Used before Android 11, where the window insets do not report
 * the keyboard reliably.
 */
public final class KeyboardPopup extends PopupWindow {
    public final Activity activity;
    public final View popupView;
    public final View anchorView;
    public KeyboardListener observer;
    /** The first top inset seen while the visible frame runs past the screen (LayoutChangeListener). */
    public int baseOffset;

    public KeyboardPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        popupView = new View(activity);
        setContentView(popupView);
        // ADJUST_RESIZE makes the popup shrink when the keyboard shows, and that shrinking is what
        // gets measured.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Makes the popup work together with the input method, so it is resized by it rather than
        // covered.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        anchorView = activity.findViewById(android.R.id.content);
        // Zero width keeps anything of it from showing; only its height matters.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Every layout of the popup goes to the observer, which works out the keyboard height.
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this, 1));
    }
}
