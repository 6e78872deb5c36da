// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl.sdk.utils;

import android.net.Uri;
import android.widget.ImageView;

public class ImageViewUtils {
    public static void d(com.applovin.impl.sdk.j_2 p0, String p1, ImageView p2, Uri p3) {}
}
