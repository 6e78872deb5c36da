/*
 * Shows the main paywall dialog with a close button, feature pages with tab indicators, a video, a
 * header, subscribe buttons and terms text. onViewCreated attaches the subscription panel,
 * registers this fragment as the current screen, builds the pages and keeps references to the
 * views that updateLayoutSize later resizes. updateLayoutSize places the close button, header,
 * buttons and middle area around the given insets, and collapses the header when the space is
 * small or the density is low. onReady2, the ScreenCallback hook, is left empty.
 */
package app.subscription2;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.consent2.AppComponents;
import app.places.ui.ClickHandler;
import com.google.android.material.tabs.TabLayoutMediator;
import app.ui.TabConfigurator;

public class PaywallFragment extends PaywallDialogFragment implements ScreenCallback {

    /**
     * These view fields are assigned in onViewCreated and read by updateLayoutSize, which
     * therefore must not run before the view exists.
     */
    public ViewPager2 pager;

    public ViewGroup headerContainer;
    public ViewGroup middleArea;
    public ViewGroup buttonsArea;
    public ImageButton closeButton;
    public View buttonsSpacer;
    public TextView titleText;
    public TextView subtitleText;
    public ScrollView scrollView;

    public PaywallFragment() {

    } // Required empty public constructor


    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getContext().getTheme().applyStyle(R.style.TransparentActivity, true);
        return inflater.inflate(R.layout.fragment_paywall, container);
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadArguments();

        ViewGroup subscribeButtonContainer = view.findViewById(R.id.paywall_buttons_container);
        SubscriptionPanel paywallController = new SubscriptionPanel();
        attachCallbacks(view, paywallController, subscribeButtonContainer);

        // Publishes this fragment as the current screen through a static field that other code can
        // read.
        AppComponents.ConsentHolder.screen = this;

        closeButton = view.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new ClickHandler(this, 14));
        // The close button is hidden only when all three conditions hold: the dialog was opened
        // from onboarding, upsell is enabled, and there is no ads-only yearly subscription.
        if(fromOnboarding && SubscriptionManager.isSubscriptionUpsellEnabled() && !SubscriptionManager.getInstance().hasAdsOnlyYearly()){
            closeButton.setVisibility(View.GONE);
        }

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        pager = (ViewPager2) view.findViewById(R.id.pager);

        // Pages appear in the order they are added. The first page is a PageItem built with no
        // arguments, and the optional pages depend on their Analytics flags, so the pager holds
        // five to eight pages.
        ArrayList<PageItem> pages = new ArrayList<>();

        // Features Screen: Dream Screen
        PageItem dreamScreen = new PageItem();
        pages.add(dreamScreen);

        // Features Screen: No Ads
        PageItem psAction = new PageItem(R.drawable.screen_ic_no_ad, R.string.sub_option_no_ads, R.string.sub_option_no_ads_des, "no_ads");
        pages.add(psAction);

        // Features Screen Home Screen widget (Optional)
        if (Analytics.widgetEnabled) {
            pages.add(new PageItem(R.drawable.screen_ic_home_screen_widget, R.string.sub_option_connnect_home, R.string.sub_option_connnect_home_des, "widget"));
        }

        // Features Screen: Upcoming feature
        pages.add(new PageItem(R.drawable.screen_ic_location, R.string.sub_option_upcoming_feature, R.string.sub_option_upcoming_feature_des, "priority_support"));

        // Features Screen: In-app Routing (Optional)
        if (Analytics.prioritySupportEnabled) {
            pages.add(new PageItem(R.drawable.screen_ic_commuter_feature, R.string.sub_option_in_app, R.string.sub_option_in_app_des, "priority_support"));
        }

        // Features Screen: Priority support
        PageItem prSupAction = new PageItem(R.drawable.screen_ic_premium_support, R.string.sub_option_priority_support, R.string.sub_option_priority_support_des, "priority_support");
        pages.add(prSupAction);

        // Features Screen: Transportation Access
        pages.add(new PageItem(R.drawable.screen_ic_transportation_access, R.string.sub_option_transportation_access, R.string.sub_option_transportation_access_des, "maps"));

        // Features Screen: Maps (Optional)
        if (Analytics.mapsEnabled) {
            pages.add(new PageItem(R.drawable.screen_ic_transportation_access, R.string.sub_option_maps, R.string.sub_option_maps_des, "maps"));
        }

        setupViewPager(pager, pages);
        // attach() throws if the pager has no adapter yet, so it follows the pager setup.
        new TabLayoutMediator(tabLayout, pager, new TabConfigurator(19)).attach();

        VideoView videoView = view.findViewById(R.id.video_view);

        setupVideo(videoView);

        TextView headerText = view.findViewById(R.id.title_text);
        subtitleText = view.findViewById(R.id.sub_header);
        headerText.setText(getString(R.string.sub_title));

        String subtitle = Analytics.subtitle;
        subtitleText.setText(subtitle);

        headerContainer = view.findViewById(R.id.title_container);
        middleArea = view.findViewById(R.id.middle_area);

        buttonsArea = view.findViewById(R.id.paywall_buttons_area);
        buttonsSpacer = view.findViewById(R.id.buttons_spacer);
        ImageView shadow = view.findViewById(R.id.scroll_shadow);
        shadow.setVisibility(View.GONE);
        scrollView = view.findViewById(R.id.paywall_scroll_view);
        // The shadow starts hidden and is handed to the ScrollShadowListener registered on the
        // scroll view.
        scrollView.setOnScrollChangeListener(new ScrollShadowListener(shadow, 2));

        // Despite its name, titleText holds the bottom_text view; it receives the terms text, and
        // updateLayoutSize lifts it above the buttons.
        titleText = view.findViewById(R.id.bottom_text);
        setupTermsText(titleText);
    }

    /**
     * Fits the screen between the top and bottom insets given in pixels, and returns early once
     * the fragment has no context. View heights come from the last layout pass, not from the
     * params set in this call.
     */
    @Override
    public final void updateLayoutSize(int top, int bottom) {

        Logger2.debug("I", "onScreenBoundsChanged top[" + top + "] bottom[" + bottom + "]");

        if(getContext() == null) return;

        RelativeLayout.LayoutParams closeButtonLayoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        int closeButtonTopMargin = top + getContext().getResources().getDimensionPixelSize(R.dimen.default_paywall_top_margin);
        // The close button sits at the inset plus the default margin, for example 100 + 24 = 124.
        // It moves only when top is positive and the margin differs, so a top of 0 leaves it where
        // it was.
        if (closeButtonLayoutParams.topMargin != closeButtonTopMargin && top > 0) {
            Logger2.debug("I", "onScreenBoundsChanged changed closeButtonLayoutParams to " + closeButtonTopMargin);
            closeButtonLayoutParams.topMargin = closeButtonTopMargin;
            closeButton.setLayoutParams(closeButtonLayoutParams);
        }

        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
        // When top exceeds the current margin, the header's margin becomes top - 8. Because that
        // leaves the margin 8 below top, calling again with the same top passes the check and
        // writes the same value again.
        if (top > headerParams.topMargin) {
            Logger2.debug("I", "onScreenBoundsChanged changed headerParams to " + top);
            headerParams.topMargin = top - 8;
            headerContainer.setLayoutParams(headerParams);
        }
        Logger2.debug("I", "header height " + headerContainer.getHeight());

        RelativeLayout.LayoutParams buttonsAreaLayoutParams = (RelativeLayout.LayoutParams) buttonsArea.getLayoutParams();
        buttonsAreaLayoutParams.bottomMargin = bottom;
        buttonsArea.setLayoutParams(buttonsAreaLayoutParams);

        LinearLayout.LayoutParams titleTextLayoutParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        // The terms text is raised by the inset plus the buttons area, so it can scroll clear of
        // the buttons.
        titleTextLayoutParams.bottomMargin = bottom + buttonsArea.getHeight();
        titleText.setLayoutParams(titleTextLayoutParams);

        int buttonsAreaHeight = buttonsArea.getHeight();
        Logger2.debug("I", "set height of buttons to " + buttonsAreaHeight);

        RelativeLayout.LayoutParams spacerLayoutParams = (RelativeLayout.LayoutParams) buttonsSpacer.getLayoutParams();
        // The spacer is the buttons area minus the footer padding, for example 200 - 48 = 152.
        spacerLayoutParams.height = buttonsAreaHeight - getContext().getResources().getDimensionPixelSize(R.dimen.dialog_footer_padding);
        buttonsSpacer.setLayoutParams(spacerLayoutParams);

        int scrollHeight = scrollView.getHeight();
        int scrollPadding = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_footer_padding);
        int spaceHeight = top + bottom + headerContainer.getHeight();
        // The middle area gets the scroll height minus padding, both insets and the header. For
        // example: 2400 - (48 + 100 + 80 + 400) = 1772.
        int middleHeight = scrollHeight - (scrollPadding + spaceHeight);

        Logger2.debug("I", "scroll height " + scrollView.getHeight());
        Logger2.debug("I", "set height of info area to " + middleHeight);
        
        // The screen counts as small when the middle area is under 1500 px, or when the display
        // density is 1 or lower regardless of height. In the example above, 1772 is not small at
        // density 2.
        boolean smallScreen = middleHeight < 1500 || Resources.getSystem().getDisplayMetrics().density <= 1;

        if(smallScreen){
            headerContainer.findViewById(R.id.header_logo).setVisibility(View.GONE);
            LinearLayout subtitle = headerContainer.findViewById(R.id.subheader_row);
            RelativeLayout.LayoutParams layoutParamsSubtitle = (RelativeLayout.LayoutParams) subtitle.getLayoutParams();
            // setPadding takes raw pixels, not dp, so this padding looks smaller on denser
            // screens.
            subtitle.setPadding(8, 16, 16, 8);
            subtitle.setLayoutParams(layoutParamsSubtitle);
            LinearLayout.LayoutParams subtitleTextLayoutParams = (LinearLayout.LayoutParams) subtitleText.getLayoutParams();
            subtitleTextLayoutParams.gravity = Gravity.CENTER;
            subtitleText.setLayoutParams(subtitleTextLayoutParams);
        }

        LinearLayout.LayoutParams middleAreaLayoutarams
                = (LinearLayout.LayoutParams) middleArea.getLayoutParams();
        middleAreaLayoutarams.height = middleHeight;
        // The middle area starts below both the header and the top inset.
        middleAreaLayoutarams.topMargin = headerContainer.getHeight() + top;

        if (middleHeight < 2000 && !SubscriptionManager.getInstance().hasAdsOnlyYearly()) {
            middleAreaLayoutarams.height = middleHeight;
        }
        middleArea.setLayoutParams(middleAreaLayoutarams);
    }

    /**
     * ScreenCallback requires this method; this fragment takes no action when it is called.
     */
    @Override
    public void onReady2() {

    }

}
