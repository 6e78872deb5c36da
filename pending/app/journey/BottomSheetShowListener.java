package app.journey;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

import sheet.SheetDialog;

/**
 * When the sheet dialog opens, the bottom sheet behaviour is configured and a slide callback is
 * attached.
 */
public class BottomSheetShowListener implements DialogInterface.OnShowListener {
    @Override public void onShow(final DialogInterface dialog){

        SheetDialog d = (SheetDialog) dialog;
        FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.fragment_header_id);
        // The header container may be absent, in which case nothing is configured.
        if(bottomSheet != null) {


            BottomSheetBehavior.from(bottomSheet).t(3);
            BottomSheetBehavior.from(bottomSheet).r(false);

            BottomSheetBehavior.from(bottomSheet).J = true;
            BottomSheetBehavior.from(bottomSheet).p(true);
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            BottomSheetSlideCallback callback = new BottomSheetSlideCallback();
            // Register the callback only once
            ArrayList callbacks = behavior.W;
            // A fresh callback is created each time, so this contains check only prevents a
            // duplicate if SheetCallback defines equality.
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }
}
