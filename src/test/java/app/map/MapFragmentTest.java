package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import app.action.StopCluster;
import app.consent2.RouteViewModel;
import androidx.lifecycle.ViewModelProvider;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import java.util.HashSet;
import java.util.Set;
import org.json.JSONObject;
import com.melvovio.isubway.AppHost;
import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeActivityTest;
import com.melvovio.isubway.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MapFragmentTest {

    @Test
    public void locationFixSelectsTheNearestStationAndTheGeographicMapShowsTheNetwork() throws Exception {
        // Stored before launch so the activity starts with the home city already decided.
        RuntimeEnvironment.getApplication().getSharedPreferences("pinned_cities_prefs", 0).edit()
                .putBoolean("home_city_decided", true).commit();
        HomeActivity activity = HomeActivityTest.launchReturningUser();
        MapFragment2 schematic = (MapFragment2) activity.getSupportFragmentManager().findFragmentByTag("melvovioMap");
        MapFragment geographic = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("googleMap");

        // Granted before the fab click, because locating needs these permissions.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        Location fix = new Location("fused");
        fix.setLatitude(47.525);
        fix.setLongitude(9.118);
        // Test hook for the fused client. At this fix the station picked is CEN.
        FusedLocationProviderClient.testLocation = fix;
        activity.findViewById(R.id.fab).performClick();
        AppHost.settle(2000);
        RouteViewModel route = new ViewModelProvider(activity).get(RouteViewModel.class);
        assertEquals("CEN", route.getState().getValue().selected.getId());
        // The camera centres on the selected station (longitude 9.09), not on the fix (9.118).
        assertEquals(9.09, geographic.googleMap.getCameraPosition().target.longitude, 1e-6);

        schematic.settingsFab.performClick();
        AppHost.settle(500);
        // The flat chip swaps the schematic map for the geographic one.
        schematic.getView().findViewById(R.id.chip_map_flat).performClick();
        AppHost.settle(2000);
        assertTrue(schematic.isHidden());
        assertFalse(geographic.isHidden());

        GoogleMap map = geographic.googleMap;
        Set<String> clusters = new HashSet<>();
        // Only active clusters should get station markers. Comparing sets catches both missing and
        // extra markers.
        for (StopCluster cluster : schematic.networkViewModel.getClusterData().getValue().clusters) {
            if (!cluster.inactive) clusters.add(cluster.id);
        }
        Set<String> stationMarkers = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            JSONObject tag = (JSONObject) marker.getTag();
            // Markers carry JSONObject tags; untagged and non-station markers are skipped.
            if (tag != null && "STATION".equals(tag.optString("type"))) {
                stationMarkers.add(tag.optString("id"));
            }
        }
        assertEquals(clusters, stationMarkers);
        assertFalse(map.getPolylines().isEmpty());

        // Recentring swaps back to the schematic map.
        geographic.recenterButton.performClick();
        AppHost.settle(1000);
        assertFalse(schematic.isHidden());
        assertTrue(geographic.isHidden());
    }
}
