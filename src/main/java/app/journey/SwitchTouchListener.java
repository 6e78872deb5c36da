/*
 * Touch listener whose behavior is fixed by a mode number given at construction. Mode 0 logs and
 * leaves the event unconsumed, and every other mode passes the view and event to a static helper
 * and returns its answer.
 */
package app.journey;

import android.view.MotionEvent;
import android.view.View;

import com.applovin.impl.t1_2;
import com.inmobi.media.M6_2;
import com.inmobi.media.za;

import app.logging.Logger2;

public final class SwitchTouchListener implements View.OnTouchListener {
    public final int mode;

    public SwitchTouchListener(int mode1) {
        this.mode = mode1;
    }

    @Override
    public final boolean onTouch(View buttonView, MotionEvent event) {
        boolean value;
        // Any mode outside 0 to 3, including negative values, goes to the default helper.
        switch (this.mode) {
            case 0:
                Logger2.debug("j0", "onTouch Time");
                // Returning false lets the view's own touch and click handling run.
                value = false;
                break;
            case 1:
                value = M6_2.a(buttonView, event);
                break;
            case 2:
                value = za.a(buttonView, event);
                break;
            case 3:
                value = com.applovin.impl.adview.b_2.c(buttonView, event);
                break;
            default:
                value = t1_2.E(buttonView, event);
                break;
        }
        return value;
    }
}
