/*
 * Handles clicks on the map fragment's buttons, with one listener per button and a type fixed at
 * construction. Type 0 flips the map loaded flag and type 1 toggles the settings panel. Any other
 * type switches to the geo map, after first choosing which station the vehicles data should show.
 */
package app.map;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import app.tooltip.TooltipManager;

import com.melvovio.analytics.AnalyticsManager;

import app.util.BundleUtil;

import app.core.AppContainer;

// Click handler of the map fragment's buttons; type selects which button.
public final class MapSettingsClickListener implements View.OnClickListener {
    public final int type;
    public final MapFragment2 fragment;

    public MapSettingsClickListener(MapFragment2 fragment, int type) { this.type = type; this.fragment = fragment; }

    @Override
    public final void onClick(View view) {
        MapFragment2 fragment = this.fragment;
        switch (type) {
            case 0:
                {
                    TooltipManager.getInstance().markMapSettingsTapped();
                    // A null value is left alone, so a click does nothing until the flag has been
                    // set once.
                    if (fragment.mapViewModel.getLoaded().getValue() != null) {
                        boolean loaded = (Boolean) fragment.mapViewModel.getLoaded().getValue();
                        // postValue applies the change later on the main thread, so the new value
                        // is not yet visible when this method returns.
                        fragment.mapViewModel.getLoaded().postValue(!loaded);
                    }
                    return;
                }
            case 1:
                fragment.toggleSettingsPanel();
                return;
            default:
                {
                    Bundle bundle = BundleUtil.bundleOf("switch_to", "geo");
                    // setValue changes the flag at once, unlike the postValue in type 0, so it is
                    // already false before the analytics event and the switch.
                    fragment.mapViewModel.getLoaded().setValue(Boolean.FALSE);
                    AnalyticsManager.getInstance().logEvent("MapView_Switch", bundle);
                    if (fragment.getContext() != null) {
                        fragment.settingsFab.setForeground(AppCompatResources.getDrawable(fragment.getContext(), 2131165566));
                    }
                    if (fragment.networkViewModel.getNetwork().getValue() != null) {
                        // Example: with only a to station set, vehicles data gets that station,
                        // and with only a from station it gets the from station. With no station
                        // at all, the map is asked for the nearest one. With both from and to set,
                        // nothing changes.
                        if (fragment.networkViewModel.getSelectedStation() == null && fragment.networkViewModel.getFromStation() == null && fragment.networkViewModel.getToStation() == null) {
                            fragment.mapView.getNearestStation();
                        } else if (fragment.networkViewModel.getFromStation() == null && fragment.networkViewModel.getToStation() != null) {
                            fragment.mapViewModel.getVehiclesData().setValue(fragment.networkViewModel.getToStation());
                        } else if (fragment.networkViewModel.getFromStation() != null && fragment.networkViewModel.getToStation() == null) {
                            fragment.mapViewModel.getVehiclesData().setValue(fragment.networkViewModel.getFromStation());
                        } else if (fragment.networkViewModel.getSelectedStation() != null && fragment.networkViewModel.getFromStation() == null && fragment.networkViewModel.getToStation() == null) {
                            fragment.mapViewModel.getVehiclesData().setValue(fragment.networkViewModel.getSelectedStation());
                        }
                    }
                    AppContainer.instance.navigator.switchMap(fragment.settingsFab);
                    return;
                }
        }
    }
}
