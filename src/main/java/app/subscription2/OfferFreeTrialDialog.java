/*
 * Shows a free-trial paywall: it applies the app theme, inflates the layout, binds a presenter
 * marked not trial-eligible, fills a swipeable feature carousel with tab indicators, starts a
 * video, and sets the header, subtitle and terms text. onViewCreated stores the header container,
 * info area, button bar, spacer, footer and scroll view in fields, and applyInsets later resizes
 * and shifts them so content clears the system bars, so applyInsets must not run before
 * onViewCreated. A scroll listener receives the top shadow view, which starts hidden.
 */
package app.subscription2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import com.google.android.material.tabs.TabLayoutMediator;

import app.ui.TabConfigurator;

import com.melvovio.isubway.R;

import java.util.ArrayList;

public class OfferFreeTrialDialog extends SubscriptionDialogFragment {
    public ViewGroup headerContainer;
    public TextView footerText;
    public ViewGroup infoArea;
    public ViewGroup buttonBar;
    public View buttonSpacer;
    public ScrollView scrollView;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The style is applied with force set to true before inflating, so the inflated views
        // resolve attributes from it and its values replace any already on the theme.
        getContext().getTheme().applyStyle(R.style.APP_Theme, true);
        return layoutInflater.inflate(R.layout.fragment_com_free_trial_paywall2, container);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupFromArguments();

        ViewGroup container = view.findViewById(R.id.layout_paywall_container);
        PaywallPresenter presenter = new PaywallPresenter();
        presenter.trialEligible = false;
        bindPresenter(view, presenter, container);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        ViewPager2 viewPager = view.findViewById(R.id.review_view_pager);

        // List order is the carousel order; three pages are added only when their Analytics flags
        // are on, so the carousel holds four pages with every flag off and seven with all on.
        ArrayList<PageItem> pageItems = new ArrayList<>();
        pageItems.add(new PageItem(R.drawable.ic_no_ads2, R.string.upsell_title_1, R.string.upsell_content_1, "no_ads"));
        if (Analytics.showWidgetFeature) {
            pageItems.add(new PageItem(R.drawable.ic_home_widget2, R.string.auto_update_schedule_title, R.string.auto_update_schedule_subtitle, "widget"));
        }
        pageItems.add(new PageItem(R.drawable.ic_priority_support, R.string.support_title, R.string.support_subtitle, "priority_support"));
        if (Analytics.showPrioritySupportFeature) {
            pageItems.add(new PageItem(R.drawable.ic_notifications2, R.string.priority_alert_title, R.string.priority_alert_subtitle, "priority_support"));
        }
        pageItems.add(new PageItem(R.drawable.ic_upgrade_round2, R.string.pro_upsell_feature_header, R.string.pro_upsell_feature_header_blurb, "priority_support"));
        pageItems.add(new PageItem(R.drawable.ic_map_icon_red, R.string.maps_title, R.string.maps_subtitle, "maps"));
        if (Analytics.showMapsFeature) {
            pageItems.add(new PageItem(R.drawable.ic_map_icon_red, R.string.maps_new_title, R.string.maps_new_subtitle, "maps"));
        }
        setupCarousel(viewPager, pageItems);

        // attach creates one tab per pager page and needs the pager's adapter in place, so this
        // call has to stay after the carousel setup.
        new TabLayoutMediator(tabLayout, viewPager, new TabConfigurator(20)).attach();

        VideoView videoView = view.findViewById(R.id.video_view);
        setupVideo(videoView);

        TextView headerView = view.findViewById(R.id.layout_header);
        TextView subheaderView = view.findViewById(R.id.layout_subheader2);
        headerView.setText(getString(R.string.offer_trial_upsell_header));

        subheaderView.setText(Analytics.subtitle);

        footerText = view.findViewById(R.id.layout_footer_terms);
        setupTermsText(footerText);

        headerContainer = view.findViewById(R.id.layout_header_container);
        infoArea = view.findViewById(R.id.upsellInfoArea);
        buttonBar = view.findViewById(R.id.buttonBar);
        buttonSpacer = view.findViewById(R.id.buttonSpacer);

        // The shadow starts hidden and is handed to the listener that receives every scroll change
        // of the upsell scroll view.
        ImageView topShadow = view.findViewById(R.id.upsell_scroll_top_shdow);
        topShadow.setVisibility(View.GONE);
        ScrollView upsellScroll = view.findViewById(R.id.upsell_scroll_view);
        scrollView = upsellScroll;
        upsellScroll.setOnScrollChangeListener(new ScrollShadowListener(topShadow, 3));

    }

    @Override
    public final void applyInsets(int topInset, int bottomInset) {
        Logger2.log("X", "onScreenBoundsChanged top[" + topInset + "] bottom[" + bottomInset + "]");
        // Without a context the fragment is not attached and the dimension lookups below could not
        // run, so nothing is changed.
        if (getContext() == null) {
            return;
        }

        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
        int headerTopMargin = headerParams.topMargin;

        // The header's top margin only grows: margin 24 with inset 80 becomes 80, while an inset
        // of 10 leaves it at 24.
        if (topInset > headerTopMargin) {
            Logger2.log("X", "onScreenBoundsChanged changed headerParams to " + topInset);
            headerParams.topMargin = topInset;
            headerContainer.setLayoutParams(headerParams);
        }
        // Heights read here come from the last layout pass, so margins set just above are not
        // reflected until the views are laid out again.
        int headerHeight = headerContainer.getHeight();
        Logger2.log("X", "header height " + headerHeight);

        RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) buttonBar.getLayoutParams();
        buttonParams.bottomMargin = bottomInset;
        buttonBar.setLayoutParams(buttonParams);

        LinearLayout.LayoutParams footerParams = (LinearLayout.LayoutParams) footerText.getLayoutParams();
        // The terms footer sits above both the bottom inset and the button bar, e.g. inset 60 and
        // bar height 200 give a bottom margin of 260.
        footerParams.bottomMargin = bottomInset + buttonBar.getHeight();
        footerText.setLayoutParams(footerParams);

        int availableButtonBarHeight = buttonBar.getHeight();
        Logger2.log("X", "set height of buttons to " + availableButtonBarHeight);

        RelativeLayout.LayoutParams buttonSpacerParams = (RelativeLayout.LayoutParams) buttonSpacer.getLayoutParams();
        // The spacer takes what the button bar has beyond one offer button, e.g. bar height 200
        // and button dimension 150 give a spacer of 50.
        buttonSpacerParams.height = availableButtonBarHeight - getContext().getResources().getDimensionPixelSize(R.dimen.dimen_offer_button_height);
        buttonSpacer.setLayoutParams(buttonSpacerParams);


        int availableHeight = scrollView.getHeight();
        int offsetFromTop = topInset + headerContainer.getHeight() + bottomInset;

        // The info area fills the scroll view minus one offer button, both insets and the header,
        // e.g. scroll 2000, button 150, top 80, header 300, bottom 60 give 2000 − (150 + 440) =
        // 1410.
        int availableInfoAreaHeight = availableHeight - (getContext().getResources().getDimensionPixelSize(R.dimen.dimen_offer_button_height) + offsetFromTop);
        Logger2.log("X", "scroll height " + scrollView.getHeight());

        Logger2.log("X", "set height of info area to " + availableInfoAreaHeight);
        LinearLayout.LayoutParams infoAreaParams = (LinearLayout.LayoutParams) infoArea.getLayoutParams();
        infoAreaParams.height = availableInfoAreaHeight;

        // This margin moves the info area below the top inset plus the header, e.g. 80 + 300 =
        // 380.
        infoAreaParams.topMargin = topInset + headerContainer.getHeight();
        infoArea.setLayoutParams(infoAreaParams);

    }


}
