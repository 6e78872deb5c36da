// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

public class d7_2 {
    public static void c() {}
}
