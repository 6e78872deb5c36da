/*
 * Handles MediaPlayer errors for one of three owners chosen by kind. The first defers to s8_2, and
 * the two subscription screens log the error and set their own pause flag.
 */
package app.ads;

import app.subscription2.Analytics;
import app.subscription2.Logger2;
import app.subscription2.PaywallDialogFragment;
import app.subscription2.SubscriptionDialogFragment;

import android.media.MediaPlayer;
import android.os.Bundle;

import com.inmobi.media.s8_2;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    /**
     * Cast to s8_2, SubscriptionDialogFragment or PaywallDialogFragment to match kind.
     */
    public final Object target;
    public final int kind;

    public VideoErrorListener(Object owner, int mode) {
        kind = mode;
        target = owner;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        switch (kind) {
            case 0:
                return s8_2.a((s8_2) target, mediaPlayer, what, extra);
            case 1: {
                SubscriptionDialogFragment frag = (SubscriptionDialogFragment) target;
                Logger2.log("w", "video setOnErrorListener what [" + what + "]");
                Bundle params = new Bundle();
                // Only the what code is reported; the extra code is logged nowhere.
                params.putInt("errorcode", what);
                Analytics.logEvent(params, "Sub_PurchaseScreen_VideoError");

                // Stored on the fragment, which owns the flag.
                frag.paused = true;

                // Always true for this screen, so a video error never triggers completion
                // handling.
                return true;
            }
            // Any kind other than 0 and 1 is taken as the paywall screen, with the same steps and
            // the videoPaused flag.
            default: {
                PaywallDialogFragment frag = (PaywallDialogFragment) target;
                Logger2.log("A", "video setOnErrorListener what [" + what + "]");
                Bundle params = new Bundle();
                params.putInt("errorcode", what);
                Analytics.logEvent(params, "Sub_PurchaseScreen_VideoError");

                frag.videoPaused = true;

                return true;
            }
        }
    }

}
