package app.sheets;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.app.PanelSheetCallback;
import com.melvovio.view.BottomSheetBehaviour;

/**
 * Hands the sheet events of a BottomSheetBehaviour on to the PanelSheetCallbacks added to it. A
 * sheet that reaches the hidden state straight from a drag was hidden by the user, and those
 * callbacks are told so as well.
 */
public final class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final BottomSheetBehaviour behaviour;
    public final int kind;
    public boolean dragged;

    public SheetStateCallback(BottomSheetBehaviour behaviour, int kind) {
        this.behaviour = behaviour;
        this.kind = kind;
    }

    @Override
    public void onStateChanged(@NonNull View view, int newState) {
        // Read before dragged is updated, so it reflects the states that led here. DRAGGING,
        // SETTLING, HIDDEN counts as the user; SETTLING, HIDDEN without a drag does not.
        boolean hiddenByUser = newState == BottomSheetBehavior.STATE_HIDDEN && dragged;
        if (newState == BottomSheetBehavior.STATE_DRAGGING) {
            dragged = true;
        } else if (newState != BottomSheetBehavior.STATE_SETTLING) {
            dragged = false;
        }
        // Every registered callback must be a PanelSheetCallback or the cast throws.
        for (Object callback : behaviour.callbacks) {
            ((PanelSheetCallback) callback).onStateChanged(view, newState);
            // Each callback hears onStateChanged first, then onHiddenByUser.
            if (hiddenByUser) {
                ((PanelSheetCallback) callback).onHiddenByUser();
            }
        }
    }

    @Override
    public void onSlide(@NonNull View view, float offset) {
        for (Object callback : behaviour.callbacks) {
            ((PanelSheetCallback) callback).onSlide(view, offset);
        }
    }
}
