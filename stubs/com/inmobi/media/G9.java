// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.content.Context;
import org.json.JSONObject;

public class G9 {
    public static void a(Context p0) {}
    public static void b(JSONObject p0) {}
}
