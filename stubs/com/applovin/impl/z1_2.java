// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

import org.json.JSONObject;

public class z1_2 {
    public static void a(z1_2 p0, String p1, y1_2 p2, JSONObject p3) {}
}
