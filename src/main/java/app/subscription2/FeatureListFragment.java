/*
 * Builds a paywall screen. onCreateView inflates the subscriptions layout under an ads theme.
 * onViewCreated wires the purchase buttons, a tabbed pager of feature pages, a demo video, the
 * header texts, the terms footer and a footer shadow that follows scrolling, and caches the views
 * that updateLayoutSize later resizes. Those cached fields are only set in onViewCreated, so
 * updateLayoutSize relies on that having run first. It then fits the header, button bar, spacer
 * and scrollable info area around the top and bottom insets it is given.
 */
package app.subscription2;

import app.ui.TabConfigurator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import com.google.android.material.tabs.TabLayoutMediator;

public class FeatureListFragment extends PaywallDialogFragment {
    public static final int DEFAULT_INDEX = 0;

    public ViewGroup headerContainer;
    public TextView footerText;
    public ViewGroup infoArea;
    public ViewGroup buttonsContainer;
    public View buttonsSpacer;

    public ScrollView scrollView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The style is applied with force set to true before inflating, so its attributes override
        // the current theme for every view the inflater creates next.
        getContext().getTheme().applyStyle(R.style.Theme_Ads, true);

        return inflater.inflate(R.layout.fragment_subscriptions, container);
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        loadArguments();

        ViewGroup buttonsContainer = v.findViewById(R.id.button_list);

        attachCallbacks(v, new FreeTrialButtons(0), buttonsContainer);

        // Init tab pager.
        TabLayout tabLayout = v.findViewById(R.id.tab_layout);
        ViewPager2 viewPager = v.findViewById(R.id.page_container);

        // The order of adds here is the tab order. Optional pages are added only when their
        // Analytics flag is set, so with all three flags off there are four pages and with all of
        // them on there are seven.
        ArrayList<PageItem> pageItems = new ArrayList<>();
        pageItems.add(new PageItem(R.drawable.ic_no_ads_24dp, R.string.page_title_ad_free, R.string.page_contents_ad_free, "no_ads"));
        if (Analytics.showWidgetsPage) {
            pageItems.add(new PageItem(R.drawable.ic_widgets_24dp, R.string.page_title_widgets, R.string.page_contents_widgets, "widget"));
        }
        pageItems.add(new PageItem(R.drawable.ic_support_24dp, R.string.page_title_priority_support, R.string.page_contents_priority_support, "priority_support"));
        if (Analytics.showDarkModePage) {
            pageItems.add(new PageItem(R.drawable.ic_themes_24dp, R.string.page_title_dark_mode, R.string.page_contents_dark_mode, "priority_support"));
        }
        pageItems.add(new PageItem(R.drawable.ic_early_access_24dp, R.string.page_title_early_access, R.string.page_contents_early_access, "priority_support"));
        pageItems.add(new PageItem(R.drawable.ic_outline_map_24dp, R.string.page_title_offline, R.string.page_contents_offline, "maps"));
        if (Analytics.showOfflineMapsV2Page) {
            pageItems.add(new PageItem(R.drawable.ic_outline_map_24dp, R.string.page_title_offline_v2, R.string.page_contents_offline_v2, "maps"));
        }

        setupViewPager(viewPager, pageItems);
        // TabLayoutMediator.attach needs the pager to hold an adapter already, so it comes after
        // setupViewPager. The third argument serves as the mediator's tab configuration strategy.
        new TabLayoutMediator(tabLayout, viewPager, new TabConfigurator(17)).attach();

        setupVideo(v.findViewById(R.id.app_demo_vid));

        TextView headerTitle = v.findViewById(R.id.subscriptions_title);
        TextView headerSubtitle = v.findViewById(R.id.subscriptions_desc);

        headerTitle.setText(getString(R.string.explore_plus_title));
        headerSubtitle.setText(Analytics.subscriptionSubtitle);

        footerText = v.findViewById(R.id.footer_text);
        setupTermsText(footerText);

        // These four views are kept in fields because updateLayoutSize reads and resizes them
        // after layout.
        headerContainer = v.findViewById(R.id.header);
        infoArea = v.findViewById(R.id.scrollable_content);
        this.buttonsContainer = v.findViewById(R.id.buttons_container);
        buttonsSpacer = v.findViewById(R.id.footer_spacer);

        ImageView scrollShadow = v.findViewById(R.id.footer_shadow);
        scrollShadow.setVisibility(View.GONE); // do initial, no scroll

        scrollView = v.findViewById(R.id.scroller);
        // Mode 0 is passed here. The listener shows the shadow hidden above once the content
        // scrolls past the Analytics threshold.
        scrollView.setOnScrollChangeListener(new ScrollShadowListener(scrollShadow, 0));
    }

    /**
     * Takes the top and bottom inset heights. It returns at once when the fragment has no context,
     * because the dimension lookups below need one.
     */
    @Override
    public final void updateLayoutSize(int headerHeight, int footerHeight) {
        Logger2.debug("G", "onScreenBoundsChanged top[" + headerHeight + "] bottom[" + footerHeight + "]");

        if (getContext() == null) {
            return;
        }

        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();

        // The header's top margin only grows. With a margin of 0, a call with 80 sets it to 80,
        // and a later call with 60 leaves it at 80.
        if (headerHeight > headerParams.topMargin) {
            Logger2.debug("G", "onScreenBoundsChanged changed headerParams to " + headerHeight);
            headerParams.topMargin = headerHeight;
            headerContainer.setLayoutParams(headerParams);
        }

        Logger2.debug("G", "header height " + headerContainer.getHeight());

        RelativeLayout.LayoutParams buttonsParams = (RelativeLayout.LayoutParams) this.buttonsContainer.getLayoutParams();
        buttonsParams.bottomMargin = footerHeight;
        buttonsContainer.setLayoutParams(buttonsParams);

        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) footerText.getLayoutParams();
        // getHeight reports the last finished layout pass, so these sizes use the button bar's
        // measured height from before the margins just set take effect.
        textParams.bottomMargin = buttonsContainer.getHeight() + footerHeight;
        footerText.setLayoutParams(textParams);

        int buttonsTargetHeight = buttonsContainer.getHeight();

        Logger2.debug("G", "set height of buttons to " + buttonsTargetHeight);

        RelativeLayout.LayoutParams buttonSpacerParams = (RelativeLayout.LayoutParams) buttonsSpacer.getLayoutParams();
        // The spacer follows the button bar height minus the small spacing. For example, 200 px
        // buttons and a 16 px space_s give a 184 px spacer.
        buttonSpacerParams.height = buttonsTargetHeight - getContext().getResources().getDimensionPixelSize(R.dimen.space_s);
        buttonsSpacer.setLayoutParams(buttonSpacerParams);

        int scrollHeight = scrollView.getHeight();
        int headerTotal = headerHeight + headerContainer.getHeight() + footerHeight + getContext().getResources().getDimensionPixelSize(R.dimen.space_s);
        // Worked example: a 2000 px scroll view, headerHeight 80, a 300 px header view,
        // footerHeight 120 and space_s 16 give 2000 - 516 = 1484 px for the info area. Its top
        // margin becomes 300 + 80 = 380.
        int targetHeight = scrollHeight - headerTotal;

        Logger2.debug("G", "scroll height " + scrollView.getHeight());

        Logger2.debug("G", "set height of info area to " + targetHeight);
        LinearLayout.LayoutParams scrollableParams = (LinearLayout.LayoutParams) infoArea.getLayoutParams();
        scrollableParams.height = targetHeight;
        scrollableParams.topMargin = headerContainer.getHeight() + headerHeight;
        infoArea.setLayoutParams(scrollableParams);
    }

}
