package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import app.busstops.StationInfoFragmentTest;
import app.cities.CityListTest;
import app.journey.HomeJourneyTest;
import app.journey.JourneyResultFragment;
import app.search.SearchFragmentTest;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.AppServer;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SavedRouteTest {
    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    /** Saves the planned journey from its sheet, closes it and opens it again from the drawer row. */
    private static JourneyResultFragment saveCloseAndReopen(HomeActivity home, String row) throws Exception {
        // The journey is saved from the sheet before the route button closes it, so reopening can
        // only come from the saved shortcut.
        HomeJourneyTest.sheet(home).saveButton.performClick();
        AppHost.idle();
        home.findViewById(R.id.routeButtonTo).performClick();
        AppHost.idle();
        ((ViewGroup) home.findViewById(R.id.nav_view_left)).getChildAt(0).setVerticalScrollBarEnabled(false);
        home.findViewById(R.id.alertCardViewTwo).performClick();
        AppHost.idle();
        ShortcutsFragment drawer = (ShortcutsFragment) home.getSupportFragmentManager().findFragmentById(R.id.shortcuts_container);
        View view = AppHost.find(drawer.shortcutsRecycler, row);
        // On failure, the message dumps the visible drawer list, showing which rows were there
        // instead.
        assertNotNull(AppHost.describe(drawer.shortcutsRecycler), view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        AppHost.idle();
        // Tapping the saved row has to bring the route sheet back out of its hidden state.
        assertNotEquals(BottomSheetBehavior.STATE_HIDDEN, home.navigationController.routeSheet.getState());
        return HomeJourneyTest.sheet(home);
    }

    @Test
    public void savedJourneysBetweenStationsAndToAnAddressOpenFromTheShortcutsDrawer() throws Exception {
        HomeActivity home = StationInfoFragmentTest.launchServingOnlineMetro("online_place_search");
        CityListTest.pickCity(home, "Metro");
        SearchFragmentTest.serveAddresses();
        HomeJourneyTest.plan(home, "hill", "Hillcrest", "park", "Park");
        JourneyResultFragment sheet = saveCloseAndReopen(home, "Hillcrest to Park");
        assertEquals("Hillcrest", sheet.fromText.getText().toString());
        assertEquals("Park", sheet.toText.getText().toString());

        home.findViewById(R.id.toItem).performClick();
        AppHost.idle();
        // The address result "Kingsway, Harbour" fills the destination with only its first part,
        // as the next assertion checks.
        HomeJourneyTest.pick(home, "kings", "Kingsway, Harbour");
        assertEquals("Kingsway", HomeJourneyTest.sheet(home).toText.getText().toString());
        sheet = saveCloseAndReopen(home, "Hillcrest to Kingsway");
        assertEquals("Hillcrest", sheet.fromText.getText().toString());
        assertEquals("Kingsway", sheet.toText.getText().toString());
        // The address destination must keep its id through save and reopen, not just its label.
        assertEquals("HBR", home.routeViewModel.getState().getValue().to.getId());
    }
}
