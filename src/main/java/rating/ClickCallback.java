package rating;

import app.cities.CityInfo;
import app.cities.CityListAdapter;
import app.cities.CityListKt;
import app.cities.CityTapListener;
import app.city.TransitHelper;
import app.subscription2.Logger2;

import com.melvovio.isubway.app.HomeActivity;
import com.melvovio.isubway.app.HomeUpdateCallback;

/**
 * A city picked in the home screen's city switch. The switch closes; a city other than the active
 * one is marked selected and downloaded, and the home screen hears the outcome through its update
 * callback, as for the city banner.
 */
public final class ClickCallback implements CityTapListener {
    public final int kind;
    public final HomeActivity activity;
    public final CityListAdapter adapter;

    public ClickCallback(int kind, HomeActivity activity, CityListAdapter adapter) {
        this.kind = kind;
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onCityTapped(CityInfo city) {
        Logger2.debug("HomeActivity", "city switch tapped [" + city.getName() + "]");
        // The switch closes on every tap, the active city included.
        activity.closeCitySwitch();
        // The active city is not marked or downloaded again.
        if (city.getName().equals(TransitHelper.getActiveCity(activity))) {
            return;
        }
        // Marked selected before the download starts, whatever its outcome.
        city.setSelected(true);
        // The outcome reaches the home screen as it does for the city banner, through its update
        // callback.
        CityListKt.downloadCityUpdate(activity, city, activity.stationViewModel, new HomeUpdateCallback(activity, 1));
    }
}
