// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.sdk;

public class f {
    public static void a(com.applovin.impl.sdk.f p0) {}
}
