// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.sdk;

public class b_2 {
    public static void a(com.applovin.impl.sdk.b_2 p0) {}
}
