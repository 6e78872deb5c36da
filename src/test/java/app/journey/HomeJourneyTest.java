package app.journey;

import static org.junit.Assert.assertEquals;

import android.view.View;
import androidx.fragment.app.FragmentActivity;
import app.search.SearchFragment;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HomeJourneyTest {
    private static void pick(FragmentActivity home, String typed, String name) throws Exception {
        SearchFragment search = (SearchFragment) home.getSupportFragmentManager().findFragmentByTag("search");
        search.searchInput.setText(typed);
        SheetHost.idle();
        SheetHost.tapRow(search.resultsList, name);
        SheetHost.idle();
    }

    private static JourneyResultFragment sheet(FragmentActivity home) {
        return (JourneyResultFragment) home.getSupportFragmentManager().findFragmentByTag("route");
    }

    @Test
    public void journeyPlannedFromTheHomeScreenSwapsAndChangesItsEnds() throws Exception {
        FragmentActivity home = HomeActivityTest.launchReturningUser();
        SheetHost.idle();
        home.findViewById(R.id.titleTextView).performClick();
        SheetHost.idle();
        pick(home, "north", "Northgate");
        home.findViewById(R.id.logoImageView).performClick();
        SheetHost.idle();
        pick(home, "harb", "Harbour");
        JourneyResultFragment sheet = sheet(home);
        assertEquals("Harbour", sheet.fromText.getText().toString());
        assertEquals("Northgate", sheet.toText.getText().toString());
        assertEquals("14 mins", sheet.durationText.getText().toString());

        sheet.swapButton.performClick();
        SheetHost.idle();
        sheet = sheet(home);
        assertEquals("Northgate", sheet.fromText.getText().toString());
        assertEquals("Harbour", sheet.toText.getText().toString());

        home.findViewById(R.id.fromItem).performClick();
        SheetHost.idle();
        pick(home, "park", "Park");
        sheet = sheet(home);
        assertEquals("Park", sheet.fromText.getText().toString());
        assertEquals("Harbour", sheet.toText.getText().toString());
        assertEquals(View.VISIBLE, sheet.resultsList.getVisibility());
    }
}
