// Stand-in for an InMobi SDK class (not served here): does nothing, no ad ever fills.
package com.inmobi.media;

import android.content.Context;
import com.inmobi.commons.core.configs.AdConfig;

public class jd {
    public static void a(AdConfig.WebAssetCacheConfig p0, jd p1, Context p2) {}
}
