/*
 * Builds the subscription paywall screen and lays it out around the system bars. onViewCreated
 * inflates the themed layout and fills a carousel with feature pages chosen by Analytics flags. It
 * also wires the close button, the scroll shadow and the terms footer, and stores the views it
 * later resizes in fields. onScreenBoundsChanged, reached through applyInsets, reads those fields
 * to move the close button and header below the top inset and lift the buttons and footer above
 * the bottom inset. It then sizes the info area to the space left over. The fields are
 * dereferenced without null checks, so insets must be applied only after onViewCreated has run.
 */
package app.subscription2;

import android.content.Context;
import android.os.Bundle;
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

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import util.StringUtils;
import com.google.android.material.tabs.TabLayoutMediator;
import app.ui.TabConfigurator;
import app.consent2.AppComponents;
import app.places.ui.ClickHandler;

public class SubscriptionFragment extends SubscriptionDialogFragment implements ScreenCallback { 

    public static final int NO_VALUE = 0;

    /**
     * These view fields are assigned in onViewCreated and read in onScreenBoundsChanged.
     */
    public ImageButton closeButton;
    public TextView footerText;
    public ViewGroup infoContainer;
    public ViewGroup headerContainer;
    public ViewGroup buttonContainer;
    public View buttonSpacer;
    public ScrollView scrollView;

    public SubscriptionFragment() {
        // Required empty public constructor
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The style is applied with force=true before inflation, so the inflated views resolve
        // their attributes from the purchase dialog theme.
        getContext().getTheme().applyStyle(R.style.PurchaseDialogTheme, true);

        View v = inflater.inflate(R.layout.fragment_subscription, container);

        return v;
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        setupFromArguments();

        ViewGroup rootFrameLayout = v.findViewById(R.id.topFrameLayout);

        SubscriptionFragmentController presenter = new SubscriptionFragmentController();
        bindPresenter(v, presenter, rootFrameLayout);

        // The static holder is overwritten on every view creation, so it points to the most
        // recently created instance.
        AppComponents.ConsentHolder.fragment = this;

        TabLayout tabLayout = v.findViewById(R.id.tab_layout);
        ViewPager2 pager = v.findViewById(R.id.screenshots_view_pager);

        // Page order is fixed: default page, no ads, optional widget, cloud backup, optional
        // priority support, more features, maps, optional redirect maps. With all three flags
        // false there are 5 pages; with all true there are 8.
        ArrayList<PageItem> screenshots = new ArrayList<>();
        PageItem screen1 = new PageItem();
        screenshots.add(screen1);

        PageItem screenAds =
                new PageItem(R.drawable.ic_target,R.string.no_ads_header, R.string.no_ads_text,"no_ads");
        screenshots.add(screenAds);

        if (Analytics.widgetEnabled) {
            StringUtils.addItem(R.drawable.ic_widget_backup, R.string.widget_header, R.string.home_screen_widget_description, "widget", screenshots);
        }

        StringUtils.addItem(R.drawable.cloud, R.string.cloud_backup_title, R.string.cloud_backup_description, "priority_support", screenshots);

        if (Analytics.prioritySupportEnabled) {
            StringUtils.addItem(R.drawable.ic_help, R.string.priority_support_title, R.string.priority_support_description, "priority_support", screenshots);
        }

        screenshots.add(new PageItem(R.drawable.splash,R.string.more_features_header, R.string.more_features_text,"priority_support"));

        StringUtils.addItem(R.drawable.vb_maps, R.string.google_maps_title, R.string.google_maps_description, "maps", screenshots);
        if (Analytics.mapsEnabled) {
            StringUtils.addItem(R.drawable.vb_maps, R.string.redirect_maps_title, R.string.redirect_maps_description, "maps", screenshots);
        }

        setupCarousel(pager, screenshots);
        // Attached once the pages are in place; the mediator creates one tab per pager item, so
        // the tab count always matches the page count.
        new TabLayoutMediator(tabLayout, pager, new TabConfigurator(21)).attach();

        VideoView videoView = v.findViewById(R.id.video_major_selling_point);
        setupVideo(videoView);

        TextView title = v.findViewById(R.id.subscription_title_subtitle_text_view);
        TextView header = v.findViewById(R.id.subscription_options_header);

        String titleText = getString(R.string.free_trial_first_claim);
        title.setText(titleText);

        String subtitleText = Analytics.subtitle;
        header.setText(subtitleText);

        closeButton = v.findViewById(R.id.subscription_dialog_close_button);
        View.OnClickListener dismiss = new ClickHandler(this, 16);
        closeButton.setOnClickListener(dismiss);
        // Opened from onboarding while subscription upsell is enabled, the screen has no close
        // button, so the user cannot dismiss it that way.
        if (fromOnboarding && SubscriptionManager.isSubscriptionUpsellEnabled()) {
            closeButton.setVisibility(View.GONE);
        }

        headerContainer = v.findViewById(R.id.top_options_fragment_container);

        infoContainer = v.findViewById(R.id.subscription_options_list_linear_layout);
        buttonContainer = v.findViewById(R.id.subscription_options_buttons);
        buttonSpacer = v.findViewById(R.id.subscription_options_button_spacer);

        ImageView shadow = v.findViewById(R.id.subscription_options_shadow);
        // The shadow starts hidden; its visibility during scrolling is left to
        // ScrollShadowListener.
        shadow.setVisibility(View.GONE);
        scrollView = v.findViewById(R.id.subscription_options_scroll_view);
        scrollView.setOnScrollChangeListener(new ScrollShadowListener(shadow, 4));

        footerText = v.findViewById(R.id.subscription_options_footer_details);
        setupTermsText(footerText);
    }

    /**
     * top and bottom are pixel insets, as forwarded by applyInsets from the status and navigation
     * bar heights.
     */
    @Override
    public final void onScreenBoundsChanged(int top, int bottom) {
        Logger2.log("Y", "onScreenBoundsChanged top[" + top + "] bottom[" + bottom + "]");

        int closeButtonTopMargin = top;
        Context context = getContext();
        // Returns before touching any layout params when the fragment has no context.
        if (context == null) return;

        RelativeLayout.LayoutParams layoutParams = 
            (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        // Example: a top inset of 60 plus a margin dimension of 24 gives a top margin of 84
        // pixels.
        closeButtonTopMargin += context.getResources().getDimensionPixelSize(R.dimen.close_purchase_screen_margin);

        // A zero top inset leaves the close button's existing margin in place, and an unchanged
        // value skips a redundant layout request.
        if (layoutParams.topMargin != closeButtonTopMargin && top > 0) {
            String msg = "onScreenBoundsChanged changed closeButtonLayoutParams to " + closeButtonTopMargin;
            Logger2.log("Y", msg);
            layoutParams.topMargin = closeButtonTopMargin;
            closeButton.setLayoutParams(layoutParams);
        }

        RelativeLayout.LayoutParams headerParams =
            (RelativeLayout.LayoutParams) headerContainer.getLayoutParams();
        // The header margin only grows: it is raised to top when top is larger and is never
        // reduced.
        if (top > headerParams.topMargin) {
            String msg2 = "onScreenBoundsChanged changed headerParams to " + top;
            Logger2.log("Y", msg2);
            headerParams.topMargin = top;
            headerContainer.setLayoutParams(headerParams);
        }

        int headerHeight = headerContainer.getHeight();
        Logger2.log("Y", "header height " + headerHeight);

        RelativeLayout.LayoutParams buttonLayoutParams =
            (RelativeLayout.LayoutParams) buttonContainer.getLayoutParams();
        // Unlike the top margins, the button bottom margin is set on every call, including to 0.
        buttonLayoutParams.bottomMargin = bottom;
        buttonContainer.setLayoutParams(buttonLayoutParams);

        LinearLayout.LayoutParams textViewLayoutParams =
            (LinearLayout.LayoutParams) footerText.getLayoutParams();
        // Example: a bottom inset of 48 and a button height of 120 push the footer up by 168.
        // getHeight returns 0 before the first layout pass.
        textViewLayoutParams.bottomMargin = bottom + buttonContainer.getHeight();
        footerText.setLayoutParams(textViewLayoutParams);

        int buttonHeight = buttonContainer.getHeight();
        Logger2.log("Y", "set height of buttons to " + buttonHeight);

        RelativeLayout.LayoutParams buttonSpacingParams =
            (RelativeLayout.LayoutParams) buttonSpacer.getLayoutParams();
        buttonSpacingParams.height = buttonHeight - getContext().getResources().getDimensionPixelSize(R.dimen.purchase_buttons_spacer);
        buttonSpacer.setLayoutParams(buttonSpacingParams);

        // Example: a scroll view of 2000, insets of 60 and 48, a header of 300 and a spacer
        // dimension of 16 give 2000 - 408 - 16 = 1576.
        int scrollHeight = scrollView.getHeight()
                - (top + bottom + headerContainer.getHeight())
                - getContext().getResources().getDimensionPixelSize(R.dimen.purchase_buttons_spacer);

        Logger2.log("Y", "scroll height " + scrollView.getHeight());
        Logger2.log("Y", "set height of info area to " + scrollHeight);

        LinearLayout.LayoutParams infoParams =
            (LinearLayout.LayoutParams) infoContainer.getLayoutParams();
        infoParams.height = scrollHeight;
        // The info area starts just below the status bar and the header, matching the height
        // subtracted above.
        infoParams.topMargin = top + headerContainer.getHeight();
        infoContainer.setLayoutParams(infoParams);
    }

    @Override
    public final void applyInsets(int statusBarHeight, int navigationBarHeight) {
        // The status bar height becomes top and the navigation bar height becomes bottom.
        onScreenBoundsChanged(statusBarHeight, navigationBarHeight);
    }
}
