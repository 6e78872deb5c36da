// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.content.Context;
import org.json.JSONObject;

public class C0 {
    public static void b(C0 p0, Ba p1) {}
    public static void c(C0 p0, Ba p1) {}
    public static void d(C0 p0) {}
    public static void a(C0 p0, Object p1, Object p2) {}
    public static void a(Context p0, C0 p1) {}
    public static void a(C0 p0, JSONObject p1) {}
    public static void a(C0 p0, Yb p1) {}
}
