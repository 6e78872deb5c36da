// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

public class Fa {
    public static void a(Fa p0) {}
}
