package tabs;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Keeps a carousel's page dots (the tab layout) in step with its pager.
 */
public class TabPagerMediator {
    public final TabLayoutMediator mediator;

    public TabPagerMediator(TabLayout tabLayout, ViewPager2 pager, TabLayoutMediator.TabConfigurationStrategy strategy) {
        this.mediator = new TabLayoutMediator(tabLayout, pager, strategy);
    }

    public final void attach() {
        this.mediator.attach();
    }
}
