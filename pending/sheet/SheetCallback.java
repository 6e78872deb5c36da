package sheet;

import android.view.View;

/**
 * Receives the slide offset and state changes of one bottom sheet.
 */
public interface SheetCallback {
    void onSlide(View view, float offset);

    void onStateChanged(View view, int newState);
}
