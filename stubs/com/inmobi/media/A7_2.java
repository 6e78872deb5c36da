// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import org.json.JSONObject;

public class A7_2 {
    public static void a(String p0, A7_2 p1, JSONObject p2, String p3) {}
}
