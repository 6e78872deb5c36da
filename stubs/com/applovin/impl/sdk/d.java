// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.sdk;

public class d {
    public static void a(com.applovin.impl.sdk.d p0, com.applovin.impl.sdk.d.a_2 p1, com.applovin.impl.sdk.c.a_2 p2, com.applovin.impl.q_2 p3, com.applovin.impl.sdk.ad.b_2 p4, String p5) {}
    public static void b(com.applovin.impl.sdk.d p0, com.applovin.impl.sdk.c.a_2 p1) {}

    public interface a_2 {
        void a(com.applovin.impl.sdk.ad.b_2 p0, String p1);
    }
}
