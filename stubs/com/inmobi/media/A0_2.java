// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import java.lang.ref.WeakReference;

public class A0_2 {
    public static void a(C0 p0, WeakReference p1) {}
    public static void b(C0 p0, WeakReference p1) {}
}
