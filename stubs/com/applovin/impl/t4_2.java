// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

public class t4_2 {

    public static class a_2 {
    }
}
