package app.journey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.FragmentActivity;
import app.busstops.StationInfoFragmentTest;
import app.cities.CityListTest;
import app.search.SearchFragment;
import app.search.SearchFragmentTest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.AppServer;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class HomeJourneyTest {
    /**
     * One mock server serves every test in the class.
     */
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /** Types into the open search and taps the row that shows the name. */
    public static void pick(FragmentActivity home, String typed, String name) throws Exception {
        // Expects the search to be open under the tag "search"; otherwise the cast result is null
        // and setText throws.
        SearchFragment search = (SearchFragment) home.getSupportFragmentManager().findFragmentByTag("search");
        search.searchInput.setText(typed);
        AppHost.idle();
        AppHost.tapRow(search.resultsList, name);
        AppHost.idle();
    }

    /**
     * Plans a journey as a user does: the search bar picks the destination station, the station
     * card's "to here" opens the search for the start, which picks the start station.
     */
    public static JourneyResultFragment plan(HomeActivity home, String typedFrom, String from, String typedTo, String to) throws Exception {
        home.findViewById(R.id.titleTextView).performClick();
        AppHost.idle();
        pick(home, typedTo, to);
        home.findViewById(R.id.logoImageView).performClick();
        AppHost.idle();
        pick(home, typedFrom, from);
        return sheet(home);
    }

    /** The result sheet the home screen shows. */
    public static JourneyResultFragment sheet(FragmentActivity home) {
        // Null when no result sheet is shown.
        return (JourneyResultFragment) home.getSupportFragmentManager().findFragmentByTag("route");
    }

    /** The sheet is up (not hidden) and its top edge lies inside the window. */
    public static void assertOnScreen(BottomSheetBehavior<?> behavior, View sheet) {
        assertNotEquals(BottomSheetBehavior.STATE_HIDDEN, behavior.getState());
        int[] at = new int[2];
        sheet.getLocationInWindow(at);
        int window = sheet.getRootView().getHeight();
        // The top must sit at least 100 dp above the window's bottom. At xxhdpi that is 300 px, so
        // in a 2673 px window the top must lie in 0..2372.
        assertTrue("sheet top " + at[1] + " of " + window, at[1] >= 0 && at[1] < window - sheet.getResources().getDisplayMetrics().density * 100);
    }

    private static String page(RouteStepsFragment steps) {
        // Relies on the pager tagging each page fragment "f" plus its position.
        JourneyStepFragment page = (JourneyStepFragment) steps.getChildFragmentManager().findFragmentByTag("f" + steps.stepPager.getCurrentItem());
        return page.messageView.getText().toString();
    }

    @Test
    public void plannedJourneyShowsItsSheetWithLegsAndStepsAndSwapsAndChangesItsEnds() throws Exception {
        HomeActivity home = HomeActivityTest.launchReturningUser();
        JourneyResultFragment sheet = plan(home, "north", "Northgate", "harb", "Harbour");
        assertOnScreen(home.navigationController.routeSheet, home.findViewById(R.id.route_sheet_container));
        assertEquals("Northgate", sheet.fromText.getText().toString());
        assertEquals("Harbour", sheet.toText.getText().toString());
        assertEquals("14 mins", sheet.durationText.getText().toString());
        assertEquals("1 change", sheet.changesText.getText().toString());
        View legs = sheet.resultsList;
        for (String row : new String[] {"Starting point", "Red Line", "Change at Central", "Blue Line"}) {
            assertNotNull(row, AppHost.find(legs, row));
        }

        // Tapping a leg's duration row opens the step-through.
        AppHost.tapRow(legs, "4 min");
        RouteStepsFragment steps = (RouteStepsFragment) home.getSupportFragmentManager().findFragmentByTag("stepthrough");
        assertOnScreen(home.getTooltipSheetBehavior(), steps.requireView());
        assertEquals("Board at Central\n\nTake B to Harbour", page(steps));
        steps.nextButton.performClick();
        AppHost.idle();
        assertEquals("You arrive at Harbour", page(steps));
        assertEquals(View.VISIBLE, steps.finishButton.getVisibility());
        steps.prevButton.performClick();
        // There are three pages, so two taps go from the last page back to the first.
        steps.prevButton.performClick();
        AppHost.idle();
        assertEquals("Start at Northgate\n\nTake R to Central", page(steps));
        assertEquals(View.INVISIBLE, steps.prevButton.getVisibility());
        home.getOnBackPressedDispatcher().onBackPressed();
        AppHost.idle();
        assertOnScreen(home.navigationController.routeSheet, home.findViewById(R.id.route_sheet_container));
        // Intermediate stops stay hidden until the "1 stop" row is expanded.
        assertNull(AppHost.find(legs, "Market"));
        AppHost.find(legs, "1 stop").performClick();
        AppHost.idle();
        assertNotNull(AppHost.find(legs, "Market"));

        sheet = sheet(home);
        // Swapping replaces the fragment under "route", so the sheet is fetched again afterwards.
        sheet.swapButton.performClick();
        AppHost.idle();
        sheet = sheet(home);
        assertEquals("Harbour", sheet.fromText.getText().toString());
        assertEquals("Northgate", sheet.toText.getText().toString());
        assertOnScreen(home.navigationController.routeSheet, home.findViewById(R.id.route_sheet_container));

        home.findViewById(R.id.fromItem).performClick();
        AppHost.idle();
        // Changing the start keeps the destination, and the new start becomes the starting point
        // row.
        pick(home, "park", "Park");
        sheet = sheet(home);
        assertEquals("Park", sheet.fromText.getText().toString());
        assertEquals("Northgate", sheet.toText.getText().toString());
        assertOnScreen(home.navigationController.routeSheet, home.findViewById(R.id.route_sheet_container));
        assertNotNull(AppHost.find(sheet.resultsList, "Starting point"));
    }

    @Test
    public void stepsOfAJourneyFromAnAddressStartAtItsNearestStation() throws Exception {
        HomeActivity home = StationInfoFragmentTest.launchServingOnlineMetro("online_place_search");
        CityListTest.pickCity(home, "Metro");
        SearchFragmentTest.serveAddresses();
        JourneyResultFragment sheet = plan(home, "kings", "Kingsway, Harbour", "park", "Park");
        assertEquals("Kingsway", sheet.fromText.getText().toString());
        AppHost.tapRow(sheet.resultsList, "6 min");
        RouteStepsFragment steps = (RouteStepsFragment) home.getSupportFragmentManager().findFragmentByTag("stepthrough");
        steps.prevButton.performClick();
        AppHost.idle();
        // A start at an address walks to its nearest station, which the first step names.
        assertEquals("Start at Harbour\n\nTake B to Park", page(steps));
    }
}
