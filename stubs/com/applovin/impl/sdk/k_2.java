// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.sdk;

public class k_2 {
    public static void b(com.applovin.impl.sdk.k_2 p0) {}
}
