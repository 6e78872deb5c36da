/*
 * Observes LiveData for two different screens, with kind deciding the host fragment type and what
 * the two Object fields hold. Kind 0 follows the route endpoint mode on the search fragment,
 * switching the input hint, its icon and the confirm button's visibility. Any other kind shows or
 * hides the map fragment's chip group with the supplied animations and updates the settings
 * button.
 */
package app.search;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.google.android.material.textfield.TextInputLayout;

import app.consent2.RouteEndpoint;

import app.map.MapFragment2;
import app.map.MapFragmentRunnable;

public final class ViewStateObserver implements Observer {
    public final int kind;
    public final Fragment fragment;
    /**
     * Typed as Object because the branch fixes the type: kind 0 needs a TextInputLayout here and
     * an ImageView in hintIcon, or the casts throw.
     */
    public final Object hintLayout;
    public final Object hintIcon;

    public ViewStateObserver(Fragment fragment, Object hintLayout, Object hintIcon, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.hintLayout = hintLayout;
        this.hintIcon = hintIcon;
    }

    @Override
    public final void onChanged(Object o) {
        Fragment host = this.fragment;
        switch (kind) {
            case 0:
                RouteEndpoint endpoint = (RouteEndpoint) o;
                SearchFragment host0 = (SearchFragment) host;
                host0.updateSearchButtonVisibility();
                // FROM and TO each show the confirm button with their own hint and icon. null or
                // any other mode hides the button and uses a general hint.
                if (endpoint == RouteEndpoint.FROM) {
                    host0.confirmButton.setVisibility(View.VISIBLE);
                    ((TextInputLayout) hintLayout).setHint(host0.getString(2131821350));
                    ((ImageView) hintIcon).setImageDrawable(
                            ContextCompat.getDrawable(host0.getActivity(),
                                    2131165613));

                } else if (endpoint == RouteEndpoint.TO) {
                    host0.confirmButton.setVisibility(View.VISIBLE);
                    ((TextInputLayout) hintLayout).setHint(host0.getString(2131821351));
                    ((ImageView) hintIcon).setImageDrawable(
                            ContextCompat.getDrawable(host0.getActivity(),
                                    2131165609));

                } else {
                    host0.confirmButton.setVisibility(View.GONE);
                    ((TextInputLayout) hintLayout).setHint(host0.getString(2131821189));
                    ((ImageView) hintIcon).setImageDrawable(
                            ContextCompat.getDrawable(host0.getActivity(),
                                    2131165685));
                }
                return;
            default:
                // Here hintLayout and hintIcon hold the show and hide animations.
                MapFragment2 host1 = (MapFragment2) host;
                if (((Boolean) o).booleanValue()) {
                    // Visibility 8 is GONE and 0 is VISIBLE. Each branch acts only on an actual
                    // change, so repeated equal values do not restart the animation.
                    if (host1.chipGroup.getVisibility() == 8) {
                        host1.chipGroup.setVisibility(View.VISIBLE);
                        host1.chipGroup.startAnimation((Animation) hintLayout);
                        // The settings button is changed only while the fragment has a context and
                        // the button exists.
                        if (!(host1.getContext() == null || host1.settingsFab == null)) {
                            host1.settingsFab.setForeground(
                                    AppCompatResources.getDrawable(host1.getContext(),
                                            2131165567));
                            host1.settingsFab.setContentDescription(
                                    host1.getString(2131820683));
                        }
                    }
                } else if (host1.chipGroup.getVisibility() == 0) {
                    host1.chipGroup.setVisibility(View.GONE);
                    host1.chipGroup.startAnimation((Animation) hintIcon);
                    if (!(host1.getContext() == null || host1.settingsFab == null)) {
                        // On hiding, the settings button update is deferred by 250 ms through
                        // MapFragmentRunnable kind 4.
                        new Handler().postDelayed(new MapFragmentRunnable(host1, 4), 250);
                    }

                }
                return;
        }
    }
}
