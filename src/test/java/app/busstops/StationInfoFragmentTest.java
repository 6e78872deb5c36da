package app.busstops;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import app.action.TransitNetwork;
import app.config.RemoteConfig;
import app.consent2.RouteViewModel;
import com.melvovio.isubway.AppHost;
import com.melvovio.svg.library.MelvovioMapView;
import configvalues.ConfigGetter;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import remoteconfig.ConfigClient;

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

    @Test
    public void stationCardShowsStation() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        FragmentActivity activity = (FragmentActivity) AppHost.launch(null).get();
        AppHost.settle(2000);
        RouteViewModel route = new ViewModelProvider(activity).get(RouteViewModel.class);
        TransitNetwork network = route.getClusterData().getValue();
        System.out.println("NETWORK " + network);
        network.legData.json.put("online_departures", true).put("online_station_status", true).put("online_bus_data", true);
        ((ConfigClient) RemoteConfig.getInstance().tertiary).getGetter().activeCache.put(new ConfigGetter.Container(
                new JSONObject().put("crowd_source_busy_data_enabled", "true")));
        android.net.ConnectivityManager cm = activity.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        MelvovioMapView map = find(activity.getWindow().getDecorView(), MelvovioMapView.class);
        map.jsBridge.onLocateStationFromTap(1, "CEN", 100f, 100f);
        AppHost.settle(3000);
        StationInfoFragment card = (StationInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("station");
        System.out.println("== SHEET");
        System.out.print(AppHost.describe(card.getView()));
        card.stationInfoViewModel.departuresLive.setValue(new JSONObject("{\"fboard_events\":["
                + event("R", "R-south", "12:00:00", "12:03:00") + "," + event("B", "B-east", "12:01:00", "") + ","
                + event("R", "R-south", "12:06:00", "12:07:00") + "]}"));
        AppHost.settle(1000);
        System.out.println("== DEPARTURES");
        System.out.print(AppHost.describe(card.getView()));
        System.out.println("TIMER " + card.getTimerTask() + " rows " + card.departuresList.getChildCount() + " items " + card.departuresAdapter.items.size());
        card.departuresList.getChildAt(0).findViewById(com.melvovio.isubway.R.id.row_layout).performClick();
        AppHost.settle(1000);
        System.out.println("== EXPANDED");
        System.out.print(AppHost.describe(card.getView()));
    }
}
