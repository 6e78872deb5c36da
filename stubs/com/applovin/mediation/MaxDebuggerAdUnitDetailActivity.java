// Stand-in for an AppLovin SDK class (not served here): does nothing, no ad ever fills.
package com.applovin.mediation;

import android.app.Activity;

public class MaxDebuggerAdUnitDetailActivity extends Activity {
}
