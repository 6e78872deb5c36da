package update;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.consent2.MapViewModel;

/**
 * The map update check (app.map2.EnvironmentSwitcher) as the home screen's start-up reaches it.
 */
public final class EnvironmentSwitcher {

    private final app.map2.EnvironmentSwitcher switcher;

    public final Object tag;

    public EnvironmentSwitcher(Context context) {
        switcher = new app.map2.EnvironmentSwitcher(context);
        tag = switcher.getTag();
    }

    public void requestUpdate(FragmentActivity activity, MapViewModel viewModel) {
        switcher.checkForUpdate(activity, viewModel);
    }
}
