/*
 * Shows a route as paged step cards with previous, next and finish buttons, and keeps shared map
 * state in line with the page shown. onCreateView reads the journey from the route view model, has
 * the steps view model build the steps and picks the opening page. Button presses go through
 * selectStep, which sets button visibility and publishes the step count, the previous and current
 * indices, and the step's JSON. updatePeekHeight sizes the sheet and footer from the nav bar
 * height plus the status count, then asks the navigator to refresh the bottom sheet.
 */
package app.journey;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.melvovio.analytics.AnalyticsManager;
import com.melvovio.isubway.app.BottomSheetTask;
import com.melvovio.isubway.app.MapNavigator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.action.ActionRunnable;
import app.core.Analytics;
import app.consent.LiveDataObserver;
import app.consent2.MapViewModel;
import app.consent2.RouteViewModel;
import app.logging.Logger2;
import app.directions.Journey;
import com.google.android.material.tabs.TabLayoutMediator;
import app.tooltip.TooltipManager;
import app.util.DisplayUtils;

public class RouteStepsFragment extends Fragment {
    /**
     * All three view models are scoped to the activity, so other screens of that activity share
     * their values.
     */
    public MapViewModel navViewModel;
    public RouteViewModel routeViewModel;
    public RouteStepsViewModel stepsViewModel;
    public LinearLayout sheetLayout;
    public RelativeLayout sheetFooter;
    public ViewPager2 stepPager;
    public ImageButton prevButton, nextButton, finishButton;
    public TabLayout stepTabs;
    /**
     * Created only when a journey exists; selectStep and the finish button both read its item
     * count.
     */
    public PageAdapter stepAdapter;
    public static final int INITIAL_INDEX = 0;

    /**
     * Gives each anonymous button listener a way back to this fragment.
     */
    private static abstract class StepNavClickListener implements View.OnClickListener {
        private final RouteStepsFragment holder;
        StepNavClickListener(RouteStepsFragment holder) {
            this.holder = holder;
        }

        protected RouteStepsFragment getStepsFragment() {
            return holder;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_step_through, container, false);
        Logger2.debug("W", "onCreateView");
        this.navViewModel = new ViewModelProvider(getActivity()).get(MapViewModel.class);
        this.routeViewModel = new ViewModelProvider(getActivity()).get(RouteViewModel.class);
        this.stepsViewModel = new ViewModelProvider(getActivity()).get(RouteStepsViewModel.class);
        // Both indices start at 0, so the first selectStep copies 0 into the departure count as
        // the previous page.
        navViewModel.getDepartureCount().setValue(0);
        navViewModel.getDistanceLive().setValue(0);
        this.sheetLayout = root.findViewById(R.id.slide_layout);
        this.sheetFooter = root.findViewById(R.id.footer_layout);
        prevButton = root.findViewById(R.id.prev_button);
        prevButton.setOnClickListener(new StepNavClickListener(this) {
            public void onClick(View prev) {
                RouteStepsFragment holder = getStepsFragment();
                // There is no bounds check here; page 0 hides this button, so index -1 cannot be
                // reached through it.
                holder.selectStep(holder.stepPager.getCurrentItem() - 1);
            }
        });
        nextButton = root.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new StepNavClickListener(this) {
            public void onClick(View prev) {
                RouteStepsFragment holder = getStepsFragment();
                // The last page hides this button, so it cannot step past the end.
                holder.selectStep(holder.stepPager.getCurrentItem() + 1);
            }
        });
        finishButton = root.findViewById(R.id.finish_button);
        finishButton.setOnClickListener(new StepNavClickListener(this) {
            public void onClick(View prev) {
                RouteStepsFragment holder = getStepsFragment();
                Logger2.debug("W", "finish current: [" + holder.stepPager.getCurrentItem() + "] size: [" + holder.stepAdapter.getItemCount() + "]");
                // Jumps straight to the last page, the final step.
                holder.selectStep(holder.stepAdapter.getItemCount() - 1);
            }
        });
        stepTabs = root.findViewById(R.id.step_tabs);
        stepPager = root.findViewById(R.id.step_pager);
        navViewModel.getDepartureCount().setValue(0);
        Journey route = routeViewModel.getPoiDetail().getValue();
        if (route != null) {
            // Each leg yields one step and the last leg an extra final step, so the pager gets one
            // more page than there are legs.
            stepsViewModel.initialize(routeViewModel, route.getLegArray());
            stepAdapter = new PageAdapter(this, 0);
            stepPager.setAdapter(stepAdapter);
            stepTabs.setTabGravity(TabLayout.GRAVITY_CENTER);
            // A route that has already started opens on the final step; otherwise the loop below
            // picks the current step.
            if (routeViewModel.started) {
                selectStep(stepsViewModel.getSteps().size() - 1);
            } else {
                // Each match calls selectStep again, so the last current step wins. A current
                // StartStep always maps to page 0, a current FinalStep is not matched here, and
                // when no step is current nothing is selected.
                for (int i = 0; i < stepsViewModel.getSteps().size(); ++i) {
                    RouteStep step = (RouteStep) stepsViewModel.getSteps().get(i);
                    if (step.isCurrent()) {
                        if (step instanceof StartStep) {
                            selectStep(0);
                        } else if (step instanceof TransitStep) {
                            int selectIndex = i;
                            selectStep(selectIndex);
                        }
                    }
                }
            }
            stepPager.registerOnPageChangeCallback(new StepPageChangeCallback(this));
            // The empty configure callback leaves each tab without text or icon.
            TabLayoutMediator mediator = new TabLayoutMediator(stepTabs, stepPager, (tab, step) -> {
            });
            mediator.attach();
        } else {
            // Without a journey the screen pops itself off the back stack, but the code below
            // still runs.
            Logger2.error("W", "route was null");
            Analytics.appContainer.navigator.popBackStackSafely();
        }
        // Bound to the view's lifecycle, so the observer stops when the view is destroyed.
        navViewModel.getStatusCount().observe(getViewLifecycleOwner(), new LiveDataObserver(this, 6));
        // Adds a 24dp gap between adjacent pages.
        stepPager.setPageTransformer(new MarginPageTransformer((int) DisplayUtils.dpToPx(24.0F)));
        updatePeekHeight();
        TooltipManager.getInstance().init(getContext());
        Handler timer = new Handler(Looper.getMainLooper());
        // A one-off action posted on the main looper one second after the view is built.
        timer.postDelayed(new ActionRunnable(this, 5), 1000);
        return root;
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger2.debug("W", "onResume active[" + navViewModel.getMapType().getValue() + "]");
        // Only when this check on the map view model with "stepthrough" passes does the sheet
        // resize and the current step's JSON get published again, so observers match the page on
        // return.
        if (com.google.android.material.datepicker.e.p(navViewModel, "stepthrough")) {
            updatePeekHeight();
            if (stepsViewModel.getSteps() != null) {
                navViewModel.getRouteJson().setValue(((RouteStep) stepsViewModel.getSteps().get(stepPager.getCurrentItem())).toJson());
                AnalyticsManager.getInstance().logEvent("CardView_StepByStep");
            }
        }
    }

    /**
     * pageIndex must be a valid index into the steps list, or get() below throws
     * IndexOutOfBoundsException.
     */
    public final void selectStep(int pageIndex) {
        if (pageIndex == 0) {
            prevButton.setVisibility(View.INVISIBLE);
        } else {
            prevButton.setVisibility(View.VISIBLE);
        }
        // On the last page next is hidden and finish shown. Elsewhere finish is GONE, so it takes
        // no layout space.
        if (pageIndex == stepAdapter.getItemCount() - 1) {
            nextButton.setVisibility(View.INVISIBLE);
            finishButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.GONE);
        }
        Logger2.debug("W", "updateRouteOnMap [" + pageIndex + "] prev-pre[" + navViewModel.getDepartureCount().getValue() + "]");
        MapViewModel viewModel = navViewModel;
        // The step count LiveData is created lazily on first use.
        if (viewModel.stepCount == null) {
            viewModel.stepCount = new MutableLiveData<>(Integer.valueOf(0));
        }
        viewModel.stepCount.setValue(stepsViewModel.getSteps().size());
        // Order matters: the old current index is copied into the departure count before the
        // distance value takes the new one. Moving from page 2 to 3 leaves departure 2 and
        // distance 3, whereas swapping the lines would write 3 into both.
        navViewModel.getDepartureCount().setValue(navViewModel.getDistanceLive().getValue());
        navViewModel.getDistanceLive().setValue(pageIndex);
        // Publishes the selected step's JSON for observers of the route JSON.
        navViewModel.getRouteJson().setValue(((RouteStep) stepsViewModel.getSteps().get(pageIndex)).toJson());
        Logger2.debug("W", "updateRouteOnMap prev[" + navViewModel.getDepartureCount().getValue() + "] new[" + navViewModel.getDistanceLive().getValue() + "]");
        // The pager moves only after all shared state has been updated.
        stepPager.setCurrentItem(pageIndex);
        // Fires every time the last page is selected, including when a started route is reopened.
        if (pageIndex == stepAdapter.getItemCount() - 1) {
            AnalyticsManager.getInstance().logEvent("CardView_StepByStep_Complete");
        }
    }

    public final void updatePeekHeight() {
        int navControlsHeight = (int) getResources().getDimension(R.dimen.melvovio_nav_bar_height);
        // Example: a nav bar of 200px with a status count of 48 gives 248.
        int totalHeight = (int) (navControlsHeight + (int) navViewModel.getStatusCount().getValue());
        com.google.android.material.datepicker.e.l("onPeekHeightChanged step thru[", totalHeight, "]", "W");
        navViewModel.getStopId().setValue(totalHeight);

        ViewGroup.LayoutParams params = sheetLayout.getLayoutParams();
        if (params != null) {
            // The sheet excludes the tab row, so with a 56px row the 248 above becomes 192.
            params.height = totalHeight - getResources().getDimensionPixelSize(R.dimen.melvovio_tab_row_height);
            sheetLayout.setLayoutParams(params);
        }

        LinearLayout.LayoutParams footerParams = (LinearLayout.LayoutParams) sheetFooter.getLayoutParams();
        if (footerParams != null) {
            // The footer sits above the status area and tab row, so 48 + 56 gives a 104px bottom
            // margin.
            footerParams.bottomMargin = ((int) navViewModel.getStatusCount().getValue()) + getResources().getDimensionPixelSize(R.dimen.melvovio_tab_row_height);
            sheetFooter.setLayoutParams(footerParams);
        }

        MapNavigator navigator = Analytics.appContainer.navigator;
        // The bottom sheet refresh runs 400ms later on the navigator's handler.
        navigator.handler.postDelayed(new BottomSheetTask(navigator, 2), 400);
    }
}
