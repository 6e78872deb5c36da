// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import org.json.JSONObject;

public class wc {
    public static void b(InMobiUnifiedIdInterface p0, JSONObject p1, Error p2) {}
}
