package app.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import app.journey.HomeJourneyTest;
import app.journey.JourneyResultFragment;
import app.journey.SheetHost;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SavedRouteTest {
    /** Saves the planned journey from its sheet, closes it and opens it again from the drawer row. */
    private static JourneyResultFragment saveCloseAndReopen(HomeActivity home, String row) throws Exception {
        HomeJourneyTest.sheet(home).saveButton.performClick();
        SheetHost.idle();
        home.findViewById(R.id.routeButtonTo).performClick();
        SheetHost.idle();
        ((ViewGroup) home.findViewById(R.id.nav_view_left)).getChildAt(0).setVerticalScrollBarEnabled(false);
        home.findViewById(R.id.alertCardViewTwo).performClick();
        SheetHost.idle();
        ShortcutsFragment drawer = (ShortcutsFragment) home.getSupportFragmentManager().findFragmentById(R.id.shortcuts_container);
        View view = SheetHost.find(drawer.shortcutsRecycler, row);
        assertNotNull(com.melvovio.isubway.AppHost.describe(drawer.shortcutsRecycler), view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        SheetHost.idle();
        assertNotEquals(BottomSheetBehavior.STATE_HIDDEN, home.navigationController.routeSheet.getState());
        return HomeJourneyTest.sheet(home);
    }

    @Test
    public void savedJourneyBetweenStationsOpensFromTheShortcutsDrawer() throws Exception {
        HomeActivity home = HomeActivityTest.launchReturningUser();
        HomeJourneyTest.plan(home, "hill", "Hillcrest", "park", "Park");
        JourneyResultFragment sheet = saveCloseAndReopen(home, "Hillcrest to Park");
        assertEquals("Hillcrest", sheet.fromText.getText().toString());
        assertEquals("Park", sheet.toText.getText().toString());
    }
}
