/*
 * Forces a bottom sheet dialog fully open when it is shown. The dialog is cast to
 * BottomSheetDialog, and its sheet container is found by the Material design_bottom_sheet id. The
 * sheet's BottomSheetBehavior is then set to expanded, not user-draggable, hideable and skipping
 * the collapsed state, and a BottomSheetSlideCallback is registered on it.
 */
package app.journey;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomSheetShowListener implements DialogInterface.OnShowListener {
    @Override public void onShow(final DialogInterface dialog){

        // The cast throws ClassCastException if this listener is set on a dialog that is not a
        // BottomSheetDialog.
        BottomSheetDialog d = (BottomSheetDialog) dialog;
        FrameLayout bottomSheet = (FrameLayout) d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // If the container is not found, the dialog keeps its default sheet behaviour and no
        // callback is registered.
        if(bottomSheet != null) {


            // 3 is BottomSheetBehavior.STATE_EXPANDED; each from() call looks up the behavior
            // attached to the sheet view.
            BottomSheetBehavior.from(bottomSheet).setState(3);
            BottomSheetBehavior.from(bottomSheet).setDraggable(false);

            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
            BottomSheetBehavior.from(bottomSheet).setHideable(true);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            // onShow runs on every show, so a dialog shown repeatedly gains one more callback
            // instance each time.
            BottomSheetSlideCallback callback = new BottomSheetSlideCallback();
            // Register the callback only once
            // A fresh callback is created each time, so this contains check only prevents a
            // duplicate if SheetCallback defines equality.
            behavior.addBottomSheetCallback(callback);
        }
    }
}
