// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import java.util.LinkedHashMap;

public class R5_2 {
    public static void a(LinkedHashMap p0, N5 p1) {}
}
