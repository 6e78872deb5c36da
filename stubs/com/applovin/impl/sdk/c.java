// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.sdk;

import java.io.File;

public class c {
    public static void b(com.applovin.impl.sdk.c p0, File p1, com.applovin.impl.sdk.c.c_2 p2, com.applovin.impl.sdk.c.a_2 p3) {}

    public static class a_2 {
    }

    public interface b_2 {
        void a(com.applovin.impl.sdk.c.a_2 p0);
    }

    public interface c_2 {
        void a(com.applovin.impl.sdk.ad.b_2 p0);
    }
}
