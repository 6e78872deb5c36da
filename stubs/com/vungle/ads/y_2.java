// Stand-in for a Vungle SDK ad (not served here): never loads.
package com.vungle.ads;

import android.content.Context;

public class y_2 {
    public y_2(Context p0, String p1, Object p2) {}
    public void setAdListener(Object p0) {}
    public void setUserId(String p0) {}
    public void load(String p0) {}
}
