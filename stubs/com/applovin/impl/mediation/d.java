// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.mediation;

public class d {

    public static class b_2 {
    }
}
