/*
 * Logs each slide offset and state change of a bottom sheet under the "j0" tag. Whenever the sheet
 * enters STATE_DRAGGING, it immediately requests STATE_EXPANDED again.
 */
package app.journey;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import logging.Logger2;

import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback;

public class BottomSheetSlideCallback extends BottomSheetCallback {

    @Override
    public void onSlide(View view, float slideOffset) {
        Logger2.log("j0", "timepicker onSlide offset[" + slideOffset + "]");
    }

    @Override
    public void onStateChanged(View view, int newState) {
        Logger2.log("j0", "timepicker onStateChanged newState[" + newState + "]");
        // Resetting the state as soon as a drag begins keeps the sheet fully open.
        if(newState == BottomSheetBehavior.STATE_DRAGGING){
            BottomSheetBehavior.from(view).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
