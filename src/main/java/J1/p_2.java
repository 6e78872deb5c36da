package J1;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The page-dot mediator under the name the offer screen uses; a() attaches it.
 */
public final class p_2 extends tabs.TabPagerMediator {
    public p_2(TabLayout tabLayout, ViewPager2 pager, TabLayoutMediator.TabConfigurationStrategy strategy) {
        super(tabLayout, pager, strategy);
    }

    public final void a() {
        attach();
    }
}
