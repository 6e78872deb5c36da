// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class ka {
    public static void a() {}
    public static void c() {}
}
