// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;

public class za {
    public static void a(GeolocationPermissions.Callback p0, String p1, DialogInterface p2, int p3) {}
    public static void a(JsResult p0, DialogInterface p1, int p2) {}
    public static boolean a(View p0, MotionEvent p1) { return false; }
    public static void b(GeolocationPermissions.Callback p0, String p1, DialogInterface p2, int p3) {}
    public static void b(JsResult p0, DialogInterface p1, int p2) {}
    public static void c(JsResult p0, DialogInterface p1, int p2) {}
}
