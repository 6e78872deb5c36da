package app.busstops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import app.journey.SheetHost;
import app.consent2.RouteViewModel;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.R;
import com.melvovio.isubway.app.HomeActivityTest;
import com.melvovio.svg.library.MelvovioMapView;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StationInfoFragmentTest {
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

    static String event(String service, String group, String std, String etd) {
        return "{\"service\":\"" + service + "\",\"std\":\"" + std + "\",\"etd\":\"" + etd + "\",\"departing_to\":\"Southport\","
                + "\"service_direction_group\":{\"code\":\"" + group + "\",\"mode\":\"METRO\",\"services\":[\"" + service + "\"]},"
                + "\"service_status\":{\"today_first_str\":\"05:30\",\"today_last_str\":\"00:30\",\"tomorrow_first_str\":\"05:30\",\"today_first_machine\":1}}";
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The view is shown, has a size and lies inside the window. */
    private static void assertOnScreen(View view) {
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight());
        assertTrue(view.getGlobalVisibleRect(new Rect()));
    }

    private static StationInfoFragment card(FragmentActivity activity) {
        return (StationInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("station");
    }

    @Test
    public void tappedStationsOpenTheirCardsWithTheirNameShownLinesAndLiveDeparturesGroupedByLine() throws Exception {
        FragmentActivity activity = HomeActivityTest.launchReturningUser();
        MelvovioMapView map = find(activity.getWindow().getDecorView(), MelvovioMapView.class);
        map.jsBridge.onLocateStationFromTap(1, "HBR", 100f, 100f);
        AppHost.settle(3000);
        View withoutLive = card(activity).getView();
        assertEquals("Harbour", text(withoutLive, R.id.station_name));
        assertOnScreen(withoutLive.findViewById(R.id.station_name));

        RouteViewModel route = new ViewModelProvider(activity).get(RouteViewModel.class);
        route.getClusterData().getValue().legData.json.put("online_departures", true).put("online_station_status", true).put("online_bus_data", true);
        SheetHost.online(activity);
        map.jsBridge.onLocateStationFromTap(1, "CEN", 100f, 100f);
        AppHost.settle(3000);
        StationInfoFragment card = card(activity);
        assertEquals("CEN", route.getState().getValue().selected.getId());
        View sheet = card.getView();
        assertEquals("Central", text(sheet, R.id.station_name));
        assertOnScreen(sheet.findViewById(R.id.station_name));
        assertEquals("Centrale", text(sheet, R.id.station_location));
        assertNotNull(SheetHost.find(sheet, "METRO"));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.alert_empty_view).getVisibility());

        card.stationInfoViewModel.departuresLive.setValue(new JSONObject("{\"fboard_events\":["
                + event("R", "R-south", "12:00:00", "12:03:00") + "," + event("B", "B-east", "12:01:00", "") + ","
                + event("R", "R-south", "12:06:00", "12:07:00") + "]}"));
        AppHost.settle(1000);
        assertEquals(2, card.departuresAdapter.items.size());
        assertNotNull(card.getTimerTask());
        assertEquals("Next: 12:03:00", text(sheet, R.id.city_label));
        card.departuresList.getChildAt(0).findViewById(R.id.row_layout).performClick();
        AppHost.settle(1000);
        assertEquals("Red Line", text(sheet, R.id.textView));
        assertEquals("Southport", text(sheet, R.id.textView2));
        assertEquals("Service hours for every line, with Premium", text(sheet, R.id.cityTileSubtitle));
    }
}
