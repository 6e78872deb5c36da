// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

public class s8_2 extends View {
    public s8_2(Context context) {
        super(context);
    }

    public static void c(s8_2 p0, MediaPlayer p1, int p2, int p3) {}
    public static void a(s8_2 p0) {}
    public static boolean a(s8_2 p0, MediaPlayer p1, int p2, int p3) { return false; }
    public static void b(s8_2 p0) {}
}
