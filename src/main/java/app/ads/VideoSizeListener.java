/*
 * Forwards video size changes from a MediaPlayer to one of two static handlers, together with the
 * captured view.
 */
package app.ads;

import android.media.MediaPlayer;
import android.view.View;

import com.inmobi.media.B6_2;
import com.inmobi.media.s8_2;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    public final View view;
    public final int kind;

    public VideoSizeListener(View frame, int mode) {
        kind = mode;
        view = frame;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // The view must really be a B6_2 for kind 0 or an s8_2 for any other kind, or the cast
        // throws when the size changes.
        switch (kind) {
            // Width and height are passed in pixels as MediaPlayer reports them.
            case 0:
                B6_2.a((B6_2) view, mediaPlayer, width, height);
                break;
            default:
                s8_2.c((s8_2) view, mediaPlayer, width, height);
                break;
        }
    }
}
