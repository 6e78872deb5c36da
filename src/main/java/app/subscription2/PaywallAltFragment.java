/*
 * Shows an alternate paywall dialog with swipeable feature pages and tab indicators, a video, a
 * header with title and subtitle, subscribe buttons, and terms text inside a scroll view.
 * onViewCreated wires these up using helpers inherited from PaywallDialogFragment and keeps
 * references to the header, info area, buttons area, spacer, scroll view and bottom text.
 * updateLayoutSize then uses those references to fit the layout between the top and bottom insets
 * it is given. That dependency means onViewCreated must run before updateLayoutSize.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import com.google.android.material.tabs.TabLayoutMediator;
import app.ui.TabConfigurator;

public class PaywallAltFragment extends PaywallDialogFragment {

    /**
     * These view fields are assigned in onViewCreated and read by updateLayoutSize; they are null
     * until the view has been created.
     */
    public ViewGroup headerContainer;
    public ViewGroup infoArea;
    public ViewGroup buttonsArea;
    public View buttonsSpacer;
    public ScrollView scrollView;
    public TextView bottomText;

    public PaywallAltFragment() {
        //Required empty public constructor
    }


    @NonNull
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The style is applied to the context's theme before inflation so that the new views
        // resolve their theme attributes against it.
        getContext().getTheme().applyStyle(R.style.TransparentActivity, true);
        // The two-argument inflate attaches the layout to container whenever container is
        // non-null.
        return inflater.inflate(R.layout.fragment_paywall_alt, container);
    }

    @Override
    public final void onViewCreated(@NonNull View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadArguments();

        ViewGroup subscribeButtonContainer = view.findViewById(R.id.buttons_container);
        PaywallCallbacks paywallController = new FreeTrialButtons(1);
        attachCallbacks(view, paywallController, subscribeButtonContainer);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        ViewPager2 pager = (ViewPager2) view.findViewById(R.id.pager);

        // Pages appear in the order they are added. The four unconditional pages are always
        // present, and each optional page depends on its own Analytics flag, so the pager holds
        // four to seven pages.
        ArrayList<PageItem> pages = new ArrayList<>();

        // Features Screen: No Ads
        PageItem psAction = new PageItem(R.drawable.screen_ic_no_ad, R.string.sub_option_no_ads, R.string.sub_option_no_ads_des, "no_ads");
        pages.add(psAction);

        // Features Screen: Widget (Optional)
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

        // Features Screen: Map (Optional)
        if (Analytics.mapsEnabled) {
            pages.add(new PageItem(R.drawable.screen_ic_transportation_access, R.string.sub_option_maps, R.string.sub_option_maps_des, "maps"));
        }

        setupViewPager(pager, pages);

        // TabLayoutMediator.attach() throws if the pager has no adapter yet, so it has to come
        // after the pager setup.
        new TabLayoutMediator(tabLayout, pager, new TabConfigurator(18)).attach();

        VideoView videoView = (VideoView) view.findViewById(R.id.video_view);

        setupVideo(videoView);

        TextView headerText = (TextView) view.findViewById(R.id.title_text);
        TextView subtitleText = (TextView)view.findViewById(R.id.sub_header);
        headerText.setText(getString(R.string.sub_title));

        // The subtitle comes from Analytics.subtitle rather than from a resource; a null value
        // just leaves the TextView empty.
        String subtitle = Analytics.subtitle;
        subtitleText.setText(subtitle);

        bottomText = view.findViewById(R.id.bottom_text);
        setupTermsText(bottomText);

        headerContainer = view.findViewById(R.id.title_container);
        infoArea = view.findViewById(R.id.info_area);

        buttonsArea = view.findViewById(R.id.buttons_area);
        buttonsSpacer = view.findViewById(R.id.buttons_spacer);
        ImageView shadow = view.findViewById(R.id.scroll_shadow);
        // The shadow starts hidden and is passed to the ScrollShadowListener that is attached to
        // the scroll view below.
        shadow.setVisibility(View.GONE);
        scrollView = view.findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(new ScrollShadowListener(shadow, 1));
    }

    /**
     * Fits the screen between a top inset and a bottom inset given in pixels, and returns early
     * once the fragment has no context. Heights come from getHeight, so they reflect the last
     * layout pass, not the params set in this call.
     */
    @Override
    public final void updateLayoutSize(int top, int bottom) {

        Logger2.debug("H", "onScreenBoundsChanged top[" + top + "] bottom[" + bottom + "]");
        if (getContext() == null) return;

        RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
        // The header's top margin can only grow. For example, with a margin of 120 and a top of
        // 100, the margin stays at 120.
        if (top > headerParams.topMargin) {
            Logger2.debug("H", "onScreenBoundsChanged changed headerParams to " + top);
            headerParams.topMargin = top;
            headerContainer.setLayoutParams(headerParams);
        }
        Logger2.debug("H", "header height " + headerContainer.getHeight());

        RelativeLayout.LayoutParams buttonsAreaLayoutParams = (RelativeLayout.LayoutParams) buttonsArea.getLayoutParams();
        buttonsAreaLayoutParams.bottomMargin = bottom;
        buttonsArea.setLayoutParams(buttonsAreaLayoutParams);

        LinearLayout.LayoutParams bottomTextLayoutParams = (LinearLayout.LayoutParams) bottomText.getLayoutParams();
        // The terms text is pushed up by the inset plus the buttons area, so its last line can
        // scroll clear of the buttons.
        bottomTextLayoutParams.bottomMargin = bottom + buttonsArea.getHeight();
        bottomText.setLayoutParams(bottomTextLayoutParams);

        int buttonsAreaHeight = buttonsArea.getHeight();
        Logger2.debug("H", "set height of buttons to " + buttonsAreaHeight);

        RelativeLayout.LayoutParams spacerLayoutParams = (RelativeLayout.LayoutParams) buttonsSpacer.getLayoutParams();
        // The spacer takes on the buttons area's height, reserving that much room in the layout.
        spacerLayoutParams.height = buttonsAreaHeight;
        buttonsSpacer.setLayoutParams(spacerLayoutParams);

        int scrollHeight = scrollView.getHeight();
        int scrollPadding
                = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_footer_padding);
        int spaceHeight = top + bottom + headerContainer.getHeight();
        // The info area gets whatever scroll height is left after padding, both insets and the
        // header. For example: 2000 - (48 + 100 + 80 + 300) = 1472.
        int middleHeight = scrollHeight - (scrollPadding + spaceHeight);

        Logger2.debug("H", "scroll height " + scrollView.getHeight());
        Logger2.debug("H", "set height of info area to " + middleHeight);
        LinearLayout.LayoutParams infoLayoutParams
                = (LinearLayout.LayoutParams) infoArea.getLayoutParams();
        infoLayoutParams.height = middleHeight;
        // The info area starts below both the header and the top inset, for example 300 + 100 =
        // 400.
        infoLayoutParams.topMargin = headerContainer.getHeight() + top;
        infoArea.setLayoutParams(infoLayoutParams);

    }
}
