// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.sdk;

import com.applovin.impl.l1_2;
import java.util.Map;

public class EventServiceImpl {
    public static void a(EventServiceImpl p0, l1_2 p1, Map p2, boolean p3) {}
}
