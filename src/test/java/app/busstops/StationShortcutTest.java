package app.busstops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivityTest;
import com.melvovio.svg.library.MelvovioMapView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationShortcutTest {
    @Test
    public void addButtonOnTheCardSavesTheStationAsShortcutAndStarsIt() throws Exception {
        FragmentActivity activity = HomeActivityTest.launchReturningUser();
        MelvovioMapView map = StationInfoFragmentTest.find(activity.getWindow().getDecorView(), MelvovioMapView.class);
        // This is the same tap that openCard makes, but with no online server and no city pick, so
        // the card comes from the map the app ships with.
        map.jsBridge.onLocateStationFromTap(1, "CEN", 100f, 100f);
        AppHost.settle(3000);
        StationInfoFragment card = (StationInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("station");
        View add = card.getView().findViewById(R.id.report_button);
        // The station must not be saved yet, or the click would not be adding it.
        assertFalse(card.routeViewModel.isSaved(activity, "CEN"));
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        AppHost.settle(1000);
        assertTrue(card.routeViewModel.isSaved(activity, "CEN"));
        // Exactly one saved journey, so a single click cannot save the station twice.
        assertEquals(1, card.routeViewModel.savedJourneys(activity).getValue().size());
        assertEquals(View.GONE, add.getVisibility());
        // Index 0 is the drawable at the start of the name, which is where the star appears.
        assertNotNull(((TextView) card.getView().findViewById(R.id.station_name)).getCompoundDrawables()[0]);
    }
}
