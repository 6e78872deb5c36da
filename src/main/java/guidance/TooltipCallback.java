package guidance;

import android.view.View;

import app.tooltip.TooltipManager;

import com.skydoves.balloon.OnBalloonClickListener;
import com.skydoves.balloon.OnBalloonDismissListener;

/**
 * Click on a tip balloon. Kind 0 is the locate-me tip and kind 8 the map's switch-back tip (23),
 * kind 1 the station's metadata tip (13) and kind 3 its plan-journey tip (12), each of which
 * counts as seen once tapped. As a dismiss listener, kind 4 is the shortcuts drawer's add-a-
 * shortcut tip (14) and kind 7 its my-maps tip (19), which count as seen once they go away.
 */
public final class TooltipCallback implements OnBalloonClickListener, OnBalloonDismissListener {
    public final TooltipManager manager;
    public final int kind;

    public TooltipCallback(TooltipManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void onBalloonClick(View view) {
        // Kind numbers are not tip ids: kind 0 marks tip 9. Kinds 4 and 7 do nothing on click.
        if (kind == 0) {
            manager.markShown(9);
        } else if (kind == 8) {
            manager.markShown(23);
        } else if (kind == 1) {
            manager.markShown(13);
        } else if (kind == 3) {
            manager.markShown(12);
        }
    }

    @Override
    public void onBalloonDismiss() {
        // These count as seen however the balloon goes away; the click kinds do nothing here.
        if (kind == 4) {
            manager.markShown(14);
        } else if (kind == 7) {
            manager.markShown(19);
        }
    }
}
