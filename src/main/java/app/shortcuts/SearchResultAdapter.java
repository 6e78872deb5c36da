/*
 * Shows a list of ShortcutRow entries, each bound into an icon-and-text row. The icon depends on
 * the shortcut's kind, and the text depends on the row's own view-type code. Every row uses the
 * same layout, because getItemViewType is not overridden and onCreateViewHolder ignores its
 * viewType. Clicks on any row go to a ClusterClickListener given this adapter and the row's
 * shortcut.
 */
package app.shortcuts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.consent.ClusterClickListener;
import app.consent2.RouteViewModel;

import com.melvovio.isubway.app.HomeCallbacks;

import app.localization.Localization;

import java.util.ArrayList;

public final class SearchResultAdapter extends RecyclerView.Adapter {
    /**
     * Holds ShortcutRow entries; getItemCount and binding both read this list directly.
     */
    public final ArrayList items;
    public final HomeCallbacks listener;
    public final RouteViewModel stationRepo;
    public final SavedJourneyStore viewModel;

    public SearchResultAdapter(SavedJourneyStore vm, RouteViewModel sr, HomeCallbacks listener) {
        items = new ArrayList();
        this.listener = listener;
        this.viewModel = vm;
        this.stationRepo = sr;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ShortcutRow row;
        IconTextViewHolder textHolder = (IconTextViewHolder) holder;
        // A position past the end of the list leaves the recycled row as it was.
        if (items.size() <= position) {
            return;
        }
        row = (ShortcutRow) items.get(position);

        MapItemContract shortcut = row.shortcut;
        if (shortcut instanceof MapItem) {
            // A MapItem whose id equals its key, ignoring case, gets the landmark icon; any other
            // MapItem gets the bird icon, and any other shortcut type gets the train icon.
            if (((MapItem)shortcut).id.equalsIgnoreCase(((MapItem)shortcut).key)) {
                textHolder.icon.setImageResource(R.drawable.ic_landmark_orange);
            } else {
                textHolder.icon.setImageResource(R.drawable.ic_little_bird);
            }
        } else {
            textHolder.icon.setImageResource(R.drawable.ic_metro_train);
        }
        if (row.viewType == 101) {
            final Localization i_plus = Localization.getInstance();
            final boolean i_plus_is_inverted = i_plus.isInverted();
            // When Localization reports inverted, the display name is first passed through its
            // format.
            if (i_plus_is_inverted) {
                textHolder.label.setText(i_plus.format(shortcut.getDisplayName(stationRepo, textHolder.label.getContext())));
            } else {
                textHolder.label.setText(shortcut.getDisplayName(stationRepo, textHolder.label.getContext()));
            }
        } else {
            if (row.viewType == 104) {
                // Code 104 builds the label from two station names only for a ClusterShortcut;
                // other shortcuts keep the label the row had before.
                if (shortcut instanceof ClusterShortcut) {
                    final Localization i_plus = Localization.getInstance();
                    final boolean i_plus_is_inverted = i_plus.isInverted();
                    if (i_plus_is_inverted) {
                        final Context localization = textHolder.label.getContext();
                        textHolder.label.setText(localization.getString(R.string.cluster_shortcut_name, new Object[]{i_plus.format(((ClusterShortcut)shortcut).getStationName(stationRepo, true)), Localization.getInstance().format(((ClusterShortcut)shortcut).getStationName(stationRepo, false))}));
                    } else {
                        textHolder.label.setText(((ClusterShortcut)shortcut).getDisplayName(stationRepo, textHolder.label.getContext()));
                    }
                }
            } else if (row.viewType == 103) {
                // Code 103 and any other code replace the icon chosen above with their own.
                textHolder.label.setText(R.string.show_more_results);
                textHolder.icon.setImageResource(R.drawable.ic_style_raster);
            } else {
                textHolder.label.setText(R.string.cancel);
                textHolder.icon.setImageResource(R.drawable.ic_close);
            }
        }
        // The listener receives the row's shortcut even for the show-more and cancel rows.
        textHolder.itemView.setOnClickListener(new ClusterClickListener(6, this, shortcut));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = com.google.android.material.datepicker.e.f(parent, R.layout.shortcut_item_search_result, parent, false);
        return new IconTextViewHolder(view);
    }

}
