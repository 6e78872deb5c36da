// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.content.Context;
import android.view.WindowInsets;
import java.util.LinkedHashMap;

public class t3_2 {
    public static void a(Integer p0, Context p1) {}
    public static void a(LinkedHashMap p0, Context p1) {}
    public static void b(WindowInsets p0, Context p1) {}
}
