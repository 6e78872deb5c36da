/*
 * Reacts to live-data changes for the shortcuts screen, with the kind number fixed at construction
 * deciding what the value is and what it updates. Kind 0 puts the current cluster name into the
 * subtitle and reloads shortcuts. Kind 1 applies the edit mode to the edit button, animates the
 * map lists and subtitle out or back in, and rebinds shortcut rows. Kind 2 hands a new value to a
 * delayed task unless editing is on. Kind 3 reloads stored shortcuts, maps and adapters after a
 * map install, and any other kind reloads shortcuts. Final visibilities after each animation are
 * set by ShortcutsAnimatorListener.
 */
package app.shortcuts;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.action.ActionRunnable;
import app.action.TransitNetwork;
import app.bundle.MapOtaManager;
import app.city.TransitHelper;
import app.config.RemoteConfig;
import app.consent2.RouteViewModel;
import app.util4.CoordinateTransformKt;
import app.logging.Logger2;
import app.subscription.DispatchTask;
import app.util.ColorUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public final class ShortcutsObserver implements Observer {
    public final int kind;
    public final ShortcutsFragment fragment;

    public ShortcutsObserver(ShortcutsFragment shortcutsFragment, int kind) {
        this.kind = kind;
        this.fragment = shortcutsFragment;
    }

    @Override
    public final void onChanged(Object o) {
        String cd;
        final ShortcutsFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                // The incoming network is replaced by the view model's cluster data when that is
                // present. Its name is looked up by the device language code, such as "en". When
                // the cluster data is missing, cd is empty, so the subtitle still formats, just
                // without a name.
                TransitNetwork item = (TransitNetwork) o;
                String system = Locale.getDefault().getLanguage().toString();
                RouteViewModel mapViewModel = fragment.mapViewModel;
                if(mapViewModel != null && mapViewModel.getClusterData() != null && fragment.mapViewModel.getClusterData().getValue() != null) {
                    item = fragment.mapViewModel.getClusterData().getValue();
                    cd = item.legData.getName(system);
                } else {
                    cd = "";
                }
                fragment.subtitleText.setText(fragment.getString(R.string.show_more_official_maps, cd));
                // Shortcuts reload whenever the network changes, even if the subtitle name was
                // empty.
                fragment.shortcutAdapter.loadShortcuts(fragment.getContext());
                return;
            case 1:
                Boolean editing = (Boolean) o;
                // getContext() is null while the fragment is detached, and all the UI work below
                // is skipped then.
                if(fragment.getContext() != null) {
                    if(editing) {
                        // Storing the start time here lets the Done click compute time_spent.
                        fragment.shortcutViewModel.lastOpenTime = System.currentTimeMillis();
                        fragment.editText.setText(fragment.getString(R.string.edit_shortcuts_done));
                        // The text color comes from the theme's colorOnSurface attribute, with
                        // black as the fallback.
                        fragment.editText.setTextColor(ColorUtils2.getColor(fragment.getContext(), com.google.android.material.R.attr.colorOnSurface, Color.BLACK));
                        fragment.editText.setBackground(ContextCompat.getDrawable(fragment.getContext(), R.drawable.round_30));
                    } else {
                        fragment.updateUpsellVisibility();
                        fragment.editText.setText(fragment.getString(R.string.edit_shortcuts));
                        fragment.editText.setTextColor(ColorUtils2.getColor(fragment.getContext(), com.google.android.material.R.attr.colorOnSurfaceVariant, Color.BLACK));
                        TypedValue ta = new TypedValue();
                        // Passing true resolves references, so ta.resourceId holds the theme's
                        // borderless ripple drawable, which becomes the button background outside
                        // edit mode.
                        fragment.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, ta, true);
                        fragment.editText.setBackgroundResource(ta.resourceId);
                    }

                    // The flag is read again from the view model instead of from the argument.
                    // While it is true (editing), the map lists and subtitle leave the screen.
                    Boolean away = (Boolean) fragment.shortcutViewModel.getEditing().getValue();
                    if(fragment.getContext() != null) {
                        // When official maps are present, both lists and the subtitle animate.
                        // Otherwise mapsRecycler is left alone and only the subtitle animates.
                        if(fragment.mapAdapter.items.size() > 0) {
                            Logger2.log("y", "animateOfficialMaps away?[" + away + "]");

                            if (away) {
                                // animate away
                                fragment.mapsRecycler.setVisibility(View.GONE);
                                fragment.savedMapsRecycler.setVisibility(View.GONE);

                                fragment.subtitleText.animate().alpha(0f).setDuration(fragment.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime)).setListener(new ShortcutsAnimatorListener(fragment, 0));
                                if(fragment.upsellView.getVisibility() == View.VISIBLE) {
                                    fragment.upsellView.setVisibility(View.GONE);
                                }

                                // Sliding down by the view's own height moves it fully below its
                                // laid-out spot; for example, a 400 px list moves 400 px down.
                                // config_mediumAnimTime is the platform's medium animation
                                // duration.
                                fragment.mapsRecycler.animate().translationY(fragment.mapsRecycler.getHeight()).setDuration(fragment.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime)).setListener(new ShortcutsAnimatorListener(fragment, 1));
                                fragment.savedMapsRecycler.animate().translationY(fragment.savedMapsRecycler.getHeight()).setDuration(fragment.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime)).setListener(new ShortcutsAnimatorListener(fragment, 2));
                            } else {
                                // animate back
                                fragment.updateUpsellVisibility();
                                fragment.mapsRecycler.setVisibility(View.VISIBLE);
                                fragment.savedMapsRecycler.setVisibility(View.VISIBLE);
                                fragment.subtitleText.setVisibility(View.VISIBLE);

                                fragment.subtitleText.animate().alpha(1f).setDuration(fragment.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime)).setListener(new ShortcutsAnimatorListener(fragment, 3));
                                fragment.mapsRecycler.animate().translationY(0).setDuration(fragment.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime)).setListener(new ShortcutsAnimatorListener(fragment, 4));
                                fragment.savedMapsRecycler.animate().translationY(0).setDuration(fragment.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime)).setListener(new ShortcutsAnimatorListener(fragment, 5));
                            }
                        } else {
                            // With no official maps, only the saved list, the upsell and the
                            // subtitle change.
                            if (away) {
                                fragment.savedMapsRecycler.setVisibility(View.GONE);
                                fragment.upsellView.setVisibility(View.GONE);

                                fragment.subtitleText.animate().alpha(0f).setDuration(fragment.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime)).setListener(new ShortcutsAnimatorListener(fragment, 6));
                            } else {
                                fragment.savedMapsRecycler.setVisibility(View.VISIBLE);
                                fragment.subtitleText.setVisibility(View.VISIBLE);

                                // Kind 7 reaches the default branch of the animator listener,
                                // which makes the subtitle visible when the fade ends.
                                fragment.subtitleText.animate().alpha(1f).setDuration(fragment.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime)).setListener(new ShortcutsAnimatorListener(fragment, 7));
                            }
                        }
                    }

                    ShortcutAdapter adapter = fragment.shortcutAdapter;
                    ArrayList all = adapter.items;
                    // The rows are rebound so they redraw for the new edit mode. The size check
                    // avoids the call when the list is empty.
                    if (all.size() > 0) {
                        adapter.notifyItemRangeChanged(0, all.size() - 1);
                    }
                }
                return;

            case 2:
                SearchType shortcuts = (SearchType) o;
                // While editing, new values are dropped so the list doesn't change under the user.
                // Otherwise, after 500 ms, DispatchTask kind 2 receives the value.
                if(!(Boolean) fragment.shortcutViewModel.getEditing().getValue()) {
                    fragment.handler.postDelayed(new DispatchTask(2, fragment, shortcuts), 500);
                }
                return;

            case 3:
                Boolean lang = (Boolean) o;
                if(fragment.getContext() != null) {
                    TransitHelper.getInstance();
                    // Without an installed map, a selected city is still needed; with neither,
                    // nothing is reloaded.
                    if(!MapOtaManager.getInstance().isAMapInstalled(fragment.getContext())) {
                        Logger2.log("y", "getMapUpdateInstalledTrigger called in ShortcutsFragment - no map installed yet");
                        TransitHelper transit = TransitHelper.getInstance();
                        if(transit.getActiveCity(fragment.getContext()) == null) {
                            Logger2.log("y", "getMapUpdateInstalledTrigger called in ShortcutsFragment - no city selected yet");
                            return;
                        }
                    }
                    SavedJourneyStore shortcutViewModel = fragment.shortcutViewModel;
                    // Stored shortcuts are read and posted to the map live data. postValue
                    // delivers on the main thread later, so observers see the new value only after
                    // this method returns.
                    HashMap coordinates = CoordinateTransformKt.loadUserShortcuts(fragment.getContext());
                    shortcutViewModel.getMapLive(fragment.getContext()).postValue(coordinates);
                    shortcutViewModel.refreshMaps(fragment.getContext());
                    shortcutViewModel.refreshShortcuts(fragment.getContext());
                    ClusterAdapter adapter = fragment.mapAdapter;
                    // The adapter updates are posted through RemoteConfig as action kinds 9 and
                    // 10, for the maps adapter and the saved maps adapter.
                    RemoteConfig.getInstance().post(new ActionRunnable(adapter, 9));
                    ShortcutAdapter2 adapter2 = fragment.savedMapsAdapter;
                    RemoteConfig.getInstance().post(new ActionRunnable(adapter2, 10));
                    // The subtitle is rebuilt the same way as in kind 0, with an empty name when
                    // there is no cluster data.
                    String language = Locale.getDefault().getLanguage().toString();
                    RouteViewModel mapViewModel2 = fragment.mapViewModel;
                    if(mapViewModel2 != null && mapViewModel2.getClusterData() != null && fragment.mapViewModel.getClusterData().getValue() != null) {
                        cd = fragment.mapViewModel.getClusterData().getValue().legData.getName(language);
                    } else {
                        cd = "";
                    }
                    fragment.subtitleText.setText(fragment.getString(R.string.show_more_official_maps, cd));
                }
                return;

            default:
                HashMap map = (HashMap) o;
                // The map value itself is not read; it only triggers a reload.
                fragment.shortcutAdapter.loadShortcuts(fragment.getContext());
        }
    }
}
