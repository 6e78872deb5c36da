package debugview;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.melvovio.isubway.advertising.BlendedAds;

/**
 * Hides the blended-ads debug label two seconds after it was shown in an interaction's colour.
 */
public final class DebugViewTimer extends CountDownTimer {
    public final BlendedAds ads;
    public final TextView view;

    public DebugViewTimer(BlendedAds ads, TextView view) {
        // 2000 ms in total with 1000 ms ticks; the ticks do nothing and only the end hides the
        // label.
        super(2000, 1000);
        this.ads = ads;
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // GONE rather than INVISIBLE, so the label gives up its layout space.
        view.setVisibility(View.GONE);
    }
}
