// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import java.util.ArrayList;

public class s2_2 {
    public static void a(ArrayList p0) {}
}
