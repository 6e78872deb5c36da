/*
 * Makes a MediaPlayer loop once it is prepared, as the background video in
 * SubscriptionDialogFragment needs. Both mode branches do the same thing.
 */
package app.subscription2;

import android.media.MediaPlayer;

public final class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int mode;

    public LoopingPreparedListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        switch (this.mode) {
            case 0:
                mp.setLooping(true);
                return;
            default:
                mp.setLooping(true);
                return;
        }
    }
}
