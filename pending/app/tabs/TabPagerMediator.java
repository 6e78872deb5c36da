package app.tabs;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The page-dot mediator under the name the free-trial dialog uses.
 */
public final class TabPagerMediator extends tabs.TabPagerMediator {
    public TabPagerMediator(TabLayout tabLayout, ViewPager2 pager, TabLayoutMediator.TabConfigurationStrategy strategy) {
        super(tabLayout, pager, strategy);
    }
}
