// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.os.Handler;
import android.webkit.WebView;

public class Y1_2 {
    public static void a(WebView p0) {}
    public static void a(Y1_2 p0, T1_2 p1, Handler p2, Z1_2 p3, WebView p4) {}
}
