/*
 * Touch listener that passes the touched View and MotionEvent to one of four static w3_2 handlers
 * and returns that handler's result.
 */
package app.ads;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.w3_2;

public final class TouchListener implements View.OnTouchListener {

    public final w3_2 target;
    public final int kind;

    public TouchListener(w3_2 ad, int mode) {
        kind = mode;
        target = ad;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The returned boolean tells Android whether the event was consumed. Kinds 0 to 2 map to
        // c, a and b, and any other value maps to d.
        switch (kind) {
            case 0:
                return w3_2.c(target, view, event);
            case 1:
                return w3_2.a(target, view, event);
            case 2:
                return w3_2.b(target, view, event);
            default:
                return w3_2.d(target, view, event);
        }
    }
}
