package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.action.StopCluster;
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
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MapFragmentTest {

    @Test
    public void switchingMapsShowsTheGeographicMapWithTheNetworkDrawn() throws Exception {
        HomeActivity activity = HomeActivityTest.launchReturningUser();
        MapFragment2 schematic = (MapFragment2) activity.getSupportFragmentManager().findFragmentByTag("melvovioMap");
        MapFragment geographic = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("googleMap");

        schematic.settingsFab.performClick();
        AppHost.settle(500);
        schematic.getView().findViewById(R.id.chip_map_flat).performClick();
        AppHost.settle(2000);
        assertTrue(schematic.isHidden());
        assertFalse(geographic.isHidden());

        GoogleMap map = geographic.googleMap;
        Set<String> clusters = new HashSet<>();
        for (StopCluster cluster : schematic.networkViewModel.getClusterData().getValue().clusters) {
            if (!cluster.inactive) clusters.add(cluster.id);
        }
        Set<String> stationMarkers = new HashSet<>();
        for (Marker marker : map.getMarkers()) {
            JSONObject tag = (JSONObject) marker.getTag();
            if (tag != null && "STATION".equals(tag.optString("type"))) {
                stationMarkers.add(tag.optString("id"));
            }
        }
        assertEquals(clusters, stationMarkers);
        assertFalse(map.getPolylines().isEmpty());

        geographic.recenterButton.performClick();
        AppHost.settle(1000);
        assertFalse(schematic.isHidden());
        assertTrue(geographic.isHidden());
    }
}
