package guidance;

import android.view.View;

import app.tooltip.TooltipManager;

import com.skydoves.balloon.OnBalloonClickListener;

/**
 * Click on a tip balloon. Kind 0 is the locate-me tip, which counts as seen once tapped.
 */
public final class TooltipCallback implements OnBalloonClickListener {
    public final TooltipManager manager;
    public final int kind;

    public TooltipCallback(TooltipManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void onBalloonClick(View view) {
        if (kind == 0) {
            manager.markShown(9);
        }
    }
}
