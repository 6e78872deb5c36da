package app.places.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.consent2.ClusterState;
import app.consent2.RouteViewModel;
import app.journey.HomeJourneyTest;
import app.search.SearchFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PlaceCardFragmentTest {
    @Test
    public void poiPickedInSearchOpensPlaceCardThatSavesAShortcutAndPicksNearbyStops() throws Exception {
        HomeActivity activity = HomeActivityTest.launchReturningUser();
        RouteViewModel route = new ViewModelProvider(activity).get(RouteViewModel.class);
        // Tapping the title opens the search fragment tagged "search".
        activity.findViewById(R.id.titleTextView).performClick();
        AppHost.idle();
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentByTag("search");
        search.searchInput.setText("gallery");
        AppHost.idle();
        AppHost.tapRow(search.resultsList, "City Gallery");
        AppHost.idle();

        PlaceCardFragment card = (PlaceCardFragment) activity.getSupportFragmentManager().findFragmentByTag("place");
        View sheet = card.getView();
        assertEquals("City Gallery", ((TextView) sheet.findViewById(R.id.place_card_title)).getText().toString());
        // The place sheet is open and the map is in place mode.
        assertNotEquals(BottomSheetBehavior.STATE_HIDDEN, activity.mapSearchController.placeSheet.getState());
        assertEquals("place", activity.mapViewModel.getMapType().getValue());
        RecyclerView stops = sheet.findViewById(R.id.place_card_recycler);
        assertEquals(5, stops.getChildCount());
        assertEquals("Museum", ((TextView) stops.getChildAt(0).findViewById(R.id.placeTitleView)).getText().toString());
        // The first nearby stop is Museum, 96 m away.
        assertEquals("96 m", ((TextView) stops.getChildAt(0).findViewById(R.id.distance_text)).getText().toString());

        View save = sheet.findViewById(R.id.place_card_button);
        save.performClick();
        AppHost.idle();
        // Once the place is saved, the button is hidden and the shortcut is stored under
        // "poi-gallery".
        assertEquals(View.GONE, save.getVisibility());
        assertTrue(card.getShortcutManager().isSaved(activity, "poi-gallery"));

        // The second nearby stop is RIV. It becomes the selection and keeps the place attached as
        // its poi.
        stops.getChildAt(1).performClick();
        AppHost.idle();
        ClusterState state = route.getState().getValue();
        assertEquals("RIV", state.selected.getId());
        assertEquals("City Gallery", state.selected.poi.getName());
    }

    @Test
    public void backFromAStationPickedInPlaceOfAnotherOverThePlaceCardReturnsToThePlaceCard() throws Exception {
        HomeActivity activity = HomeActivityTest.launchReturningUser();
        // From the search bar, opens the City Gallery place, then Museum, then Northgate, which
        // takes the place of Museum.
        for (String[] pick : new String[][] {{"gallery", "City Gallery"}, {"museum", "Museum"}, {"north", "Northgate"}}) {
            activity.findViewById(R.id.titleTextView).performClick();
            AppHost.idle();
            HomeJourneyTest.pick(activity, pick[0], pick[1]);
        }
        assertEquals("NGT", activity.routeViewModel.getState().getValue().selected.getId());

        // A single back skips Museum and shows the City Gallery card again, not the plain station.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AppHost.idle();
        assertEquals("place", activity.mapViewModel.getMapType().getValue());
        assertNotEquals(BottomSheetBehavior.STATE_HIDDEN, activity.mapSearchController.placeSheet.getState());
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("place").getView();
        assertEquals("City Gallery", ((TextView) sheet.findViewById(R.id.place_card_title)).getText().toString());
    }
}
