package app.busstops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.cities.CityListTest;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.AppServer;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import com.melvovio.svg.library.MelvovioMapView;
import java.util.Collections;
import okhttp3.mockwebserver.MockResponse;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationInfoFragmentTest {
    /**
     * Requests are compared to this exact string, so it has to match the app's Central request
     * character for character.
     */
    private static final String DEPARTURES = "ota.transit-data.example/api?cid=isubway-android&rid=departures&city=metro&cluster_id=CEN";

    @BeforeClass
    public static void server() {
        AppServer.start();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Serves the city list with Metro, whose bundle turns these online flags on, and starts the app
     * on a device with internet; the test then picks Metro in the city switch.
     */
    public static HomeActivity launchServingOnlineMetro(String... flags) throws Exception {
        // The flags have to be put into the bundle before launch, since the app fetches the city
        // list at start.
        CityListTest.serveOnlineMetro(flags);
        HomeActivity home = HomeActivityTest.launchReturningUser();
        AppHost.online(home);
        // Waiting for the city list request keeps a later pickCity from running before the list
        // has arrived.
        AppServer.awaitRequest("ota.transit-data.example/api");
        return home;
    }

    /** Taps the station on the schematic map (as the map's script reports a tap) and lets its card load. */
    static StationInfoFragment openCard(FragmentActivity activity, String id) throws Exception {
        // If the window has no map view, find returns null and this call throws.
        find(activity.getWindow().getDecorView(), MelvovioMapView.class).jsBridge.onLocateStationFromTap(1, id, 100f, 100f);
        AppHost.settle(3000);
        // The card is the fragment tagged "station". The result is null if the tap opened no card.
        return (StationInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("station");
    }

    /**
     * An empty etd means no expected time. The row then shows std, as the "Next: 12:01:00" check
     * shows.
     */
    private static String event(String service, String group, String std, String etd) {
        return "{\"service\":\"" + service + "\",\"std\":\"" + std + "\",\"etd\":\"" + etd + "\",\"departing_to\":\"Southport\","
                + "\"service_direction_group\":{\"code\":\"" + group + "\",\"mode\":\"METRO\",\"services\":[\"" + service + "\"]},"
                + "\"service_status\":{\"today_first_str\":\"05:30\",\"today_last_str\":\"00:30\",\"tomorrow_first_str\":\"05:30\",\"today_first_machine\":1}}";
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view is shown, has a size and lies inside the window. */
    private static void assertOnScreen(View view) {
        // Position inside the window bounds plus a true global visible rect means the view is not
        // clipped out of sight.
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        assertTrue(view.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void stationCardsShowTheirNameAndTheServersLiveDeparturesGroupedByLineWithTheirAgeEvery10Seconds() throws Exception {
        HomeActivity home = launchServingOnlineMetro("online_departures");
        View withoutLive = openCard(home, "HBR").getView();
        assertEquals("Harbour", text(withoutLive, R.id.station_name));
        assertOnScreen(withoutLive.findViewById(R.id.station_name));
        // Before Metro is picked, Harbour's card has no live header.
        assertEquals(View.GONE, withoutLive.findViewById(R.id.header).getVisibility());

        CityListTest.pickCity(home, "Metro");
        StationInfoFragment card = openCard(home, "CEN");
        View sheet = card.getView();
        assertNotNull(AppServer.awaitRequest(DEPARTURES));
        AppHost.settle(1000);
        assertEquals("Central", text(sheet, R.id.station_name));
        assertOnScreen(sheet.findViewById(R.id.station_name));
        assertNotNull(AppHost.find(sheet, "METRO"));
        // The departures server is down.
        assertEquals(home.getString(R.string.missing_station_title), text(sheet, R.id.alert_empty_message));

        AppServer.answer(DEPARTURES, new MockResponse().setBody("{\"fboard_events\":["
                + event("R", "R-south", "12:00:00", "12:03:00") + "," + event("B", "B-east", "12:01:00", "") + ","
                + event("R", "R-south", "12:06:00", "12:07:00") + "]}"));
        View departuresButton = home.findViewById(R.id.upgradeButton);
        departuresButton.performClick();
        AppHost.settle(1000);
        departuresButton.performClick();
        AppHost.settle(2000);
        // Exactly two departures requests are on record by this point.
        assertEquals(2, Collections.frequency(AppServer.requests(), DEPARTURES));
        assertEquals(View.GONE, sheet.findViewById(R.id.alert_empty_view).getVisibility());
        // Three events on two lines give two rows. R's row shows its earliest expected time,
        // 12:03:00.
        assertEquals(2, card.departuresList.getChildCount());
        assertEquals("Next: 12:03:00", text(card.departuresList.getChildAt(0), R.id.city_label));
        assertEquals("Next: 12:01:00", text(card.departuresList.getChildAt(1), R.id.city_label));
        card.departuresList.getChildAt(0).findViewById(R.id.row_layout).performClick();
        AppHost.settle(1000);
        assertEquals("Red Line", text(sheet, R.id.textView));
        assertEquals("Southport", text(sheet, R.id.textView2));
        assertEquals("Service hours for every line, with Premium", text(sheet, R.id.cityTileSubtitle));

        // The card's timer tells every 10 s how old its departures are; the button shows it.
        Thread.sleep(10500);
        AppHost.settle(500);
        departuresButton.performClick();
        AppHost.settle(1000);
        assertEquals(home.getString(R.string.just_updated), ((TextView) departuresButton).getText().toString());
    }
}
