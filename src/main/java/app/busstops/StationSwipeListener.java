/*
 * Each page selection in the station pager runs the base callback, then logs a StationStatus_Swipe
 * analytics event and a matching log line.
 */
package app.busstops;

import androidx.viewpager2.widget.ViewPager2;

import com.melvovio.analytics.AnalyticsManager;

import app.logging.Logger2;

public final class StationSwipeListener extends ViewPager2.OnPageChangeCallback {
    @Override
    public final void onPageSelected(int i) {
        super.onPageSelected(i);
        AnalyticsManager.getInstance().logEvent("StationStatus_Swipe");
        Logger2.log("K", "StationStatus_Swipe");
    }
}
