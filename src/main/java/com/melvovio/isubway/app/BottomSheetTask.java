/*
 * Runnable that moves the map screen's bottom sheets into a state chosen by taskType, using the
 * sheets of the MapNavigator it was built with. Some types open a sheet only when it is hidden and
 * MapNavigator reports the matching fragment as active; type 2 clears the screen by hiding three
 * sheets and collapsing the detail sheet; the remaining types open the search sheet. Sheet states
 * are read when run executes, not when the task is built.
 */
package com.melvovio.isubway.app;

import app.consent2.MapViewModel;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetTask implements Runnable {

    public final int taskType;
    public final MapNavigator sheetController;

    public BottomSheetTask(MapNavigator sheetCon, int task) {

        this.taskType = task;
        this.sheetController = sheetCon;
    }

    @Override
    public final void run() {

        MapNavigator sheetController = this.sheetController;

        switch (taskType) {

            case 0:

                // The route sheet is expanded only from hidden and only while the route fragment
                // is active; a sheet already showing is left alone.
                if ((sheetController.routeSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) && sheetController.matchesActiveFragment("route")) {
                    sheetController.routeSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

                break;
            case 1:

                int sheetState = sheetController.placeSheet.getState();

                // Hidden alone is enough, while collapsed also needs the place fragment active.
                // For example, hidden on any fragment half-expands, while collapsed on the route
                // fragment does nothing. Searching is set to false before the sheet opens.
                if (sheetState == BottomSheetBehavior.STATE_HIDDEN || (sheetState == BottomSheetBehavior.STATE_COLLAPSED && sheetController.matchesActiveFragment("place"))) {
                    ((MapViewModel) sheetController.mainViewModelRef.get()).getSearching().setValue(Boolean.FALSE);
                    sheetController.placeSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }

                break;
            case 2:

                // Each sheet is null-checked and only changed when not already in its target
                // state, so repeated runs leave settled sheets unchanged.
                BottomSheetBehavior searchSheet = sheetController.stationSheet;

                if (searchSheet != null && searchSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    searchSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }

                searchSheet = sheetController.placeSheet;

                if (searchSheet != null && searchSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    searchSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }

                searchSheet = sheetController.routeSheet;

                if (searchSheet != null && searchSheet.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                    searchSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }

                searchSheet = sheetController.detailSheet;

                if (searchSheet != null && searchSheet.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
                    searchSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            case 3:

                // Unlike the route sheet, the station sheet may be null, in which case nothing
                // happens.
                if (sheetController.stationSheet != null) {

                    if ((sheetController.stationSheet.getState() == BottomSheetBehavior.STATE_HIDDEN) && sheetController.matchesActiveFragment("station")) {
                        sheetController.stationSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                    }
                }

                break;
            case 4:
                sheetController.searchSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case 5:
                sheetController.searchSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            // Types 4 and 5 expand the search sheet fully; any other value not listed half-expands
            // it.
            default:
                sheetController.searchSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
        }
    }

}
