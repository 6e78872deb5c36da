// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.impl;

import android.app.Activity;

public class d {

    public interface b_2 {
        void a(Activity p0);
    }
}
