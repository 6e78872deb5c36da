package app.sheet;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

/**
 * The views of a paged sheet: its container, title, pages and the dots under them.
 */
public final class SheetViews {
    /**
     * A plain holder: each field stays null until the caller assigns it.
     */
    public RelativeLayout container;
    public TextView titleView;
    public ViewPager2 viewPager;
    public DotsIndicator dotsIndicator;
}
