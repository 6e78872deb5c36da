// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

import java.util.concurrent.Executor;

public class j4_2 {
    public static void d(j4_2 p0, Executor p1, b_2 p2) {}

    public static class b_2 {
        public static void d(j4_2 p0, Executor p1, j4_2.b_2 p2) {}
    }
}
