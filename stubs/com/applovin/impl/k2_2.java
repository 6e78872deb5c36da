// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

public class k2_2 {

    public interface a_2 {
        void a(d2_2 p0, j2_2 p1);
    }
}
