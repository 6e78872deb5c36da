// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import org.json.JSONObject;

public class ia {
    public static void a(ia p0) {}
    public static void b(ia p0) {}
    public static void a(ia p0, h6_2 p1, JSONObject p2) {}
}
