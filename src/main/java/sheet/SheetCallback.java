package sheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Receives the slide offset and state changes of one bottom sheet (Material's BottomSheetCallback).
 */
public abstract class SheetCallback extends BottomSheetBehavior.BottomSheetCallback {
}
