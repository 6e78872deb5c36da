// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.mediation.ads;

public class a_2 {

    public static class a_3 {
    }
}
