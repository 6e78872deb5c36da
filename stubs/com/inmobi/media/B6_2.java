// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

public class B6_2 extends View {
    public B6_2(Context context) {
        super(context);
    }

    public static void a(B6_2 p0, MediaPlayer p1, int p2, int p3) {}
}
