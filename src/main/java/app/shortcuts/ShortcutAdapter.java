/*
 * Builds and binds the shortcuts list: position 0 is a home/work header, the last position is a
 * footer, and every position between is a saved shortcut. loadShortcuts rebuilds the list from the
 * store, and getItemViewType maps positions to codes 101, 102 and 103. onCreateViewHolder turns
 * those codes into HomeWorkViewHolder, StationViewHolder and FooterViewHolder. Binding reads home,
 * work, edit mode and shortcuts from the SavedJourneyStore and names from the RouteViewModel. It
 * attaches listeners that call back into this adapter with a slot number for the control pressed.
 */
package app.shortcuts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.action.ValueExtractor;
import app.consent2.RouteViewModel;

import display.DisplayUtils;

import logging.Logger2;

import app.localization.Localization;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Shows the home/work header, the saved shortcuts and a footer.
 */
public final class ShortcutAdapter extends RecyclerView.Adapter {
    /**
     * loadShortcuts always adds the two placeholders, so a loaded list has at least two entries;
     * StationClickListener also removes entries from it directly.
     */
    public final ArrayList shortcuts;
    /** The same list, as the drawer names it. */
    public final ArrayList items;
    /**
     * The owning screen, which the click listeners read for its store and actions.
     */
    public final ShortcutsFragment fragment;
    /**
     * Context for binding; a null activity makes onBindViewHolder do nothing.
     */
    public final FragmentActivity activity;
    public final RouteViewModel stationRepo;
    public final SavedJourneyStore viewModel;

    public ShortcutAdapter(FragmentActivity a, SavedJourneyStore vm, RouteViewModel sr, ShortcutsFragment f) {
        shortcuts = new ArrayList();
        items = shortcuts;
        this.activity = a;
        this.fragment = f;
        this.viewModel = vm;
        this.stationRepo = sr;
    }

    /**
     * Rebuilds the list: a header placeholder, the sorted saved shortcuts and a footer placeholder.
     */
    public final void loadShortcuts(Context ctx) {
        // A null context skips the rebuild and leaves the previous list and display untouched.
        Context context = ctx;
        if (context != null) {
            final String g_tag = "G";
            Logger2.debug(g_tag, "loadShortcutList");
            final ArrayList shortcuts = this.shortcuts;
            // Clearing first lets the method run again without duplicating rows.
            shortcuts.clear();
            // Placeholder that holds the header at position 0.
            shortcuts.add(new MapItem());
            // The store's shortcuts value is a map; only its values are kept, so its keys play no
            // part in ordering.
            ArrayList list = new ArrayList(((HashMap) viewModel.getShortcuts(context).getValue()).values());
            // Two stable sorts run, first by timestamp and then by the ValueExtractor(2) key, so
            // rows end up ordered by that key with equal keys in timestamp order. For keys b, a, b
            // with timestamps 3, 2, 1, the result is a(2), b(1), b(3).
            list.sort(Comparator.comparingLong(new ShortcutIdExtractor()));
            list.sort(Comparator.comparing(new ValueExtractor(2)));
            shortcuts.addAll(list);
            // Footer placeholder, so with three saved shortcuts the list holds five entries.
            shortcuts.add(new MapItem());
            // A full refresh, since every position may have shifted.
            this.notifyDataSetChanged();
        }
    }

    @Override
    public final int getItemCount() {
        return shortcuts.size();
    }

    @Override
    public final int getItemViewType(int position) {
        int i;
        // For a list of five entries, position 0 gives 101 (header), 4 gives 103 (footer) and 1 to
        // 3 give 102.
        if (position == 0) {
            i = 101;
        } else if (position == shortcuts.size() - 1) {
            i = 103;
        } else {
            i = 102;
        }
        return i;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Out-of-range positions bind nothing.
        if (shortcuts.size() > position) {
            Context context = this.activity;
            if (context != null) {
                if (holder instanceof HomeWorkViewHolder) {
                    final HomeWorkViewHolder holder2 = ((HomeWorkViewHolder) holder);
                    // Slots tell the shared listener classes which control fired.
                    // ShortcutClickListener gets 0 and 1 for the home and work cards and 2 and 3
                    // for their remove controls; StationLongClickListener gets 0 for home and 1
                    // for work.
                    holder2.homeCard.setOnClickListener(new ShortcutClickListener(this, 0));
                    holder2.workCard.setOnClickListener(new ShortcutClickListener(this, 1));
                    holder2.homeCard.setOnLongClickListener(new StationLongClickListener(this, 0));
                    holder2.homeRemoveButton.setOnClickListener(new ShortcutClickListener(this, 2));
                    holder2.workCard.setOnLongClickListener(new StationLongClickListener(this, 1));
                    holder2.workRemoveButton.setOnClickListener(new ShortcutClickListener(this, 3));
                    final MapItem home = (MapItem)viewModel.getHome(context).getValue();
                    final MapItem work = (MapItem)viewModel.getWork(context).getValue();
                    final Context home_context = holder2.homeName.getContext();
                    final Context work_context = holder2.workName.getContext();
                    final String g_tag = "G";
                    final Localization i_plus = Localization.getInstance();
                    final boolean i_plus_is_inverted = i_plus.isInverted();
                    // Set only when a name was actually shown, so in edit mode the remove controls
                    // appear only for a filled slot.
                    boolean home_is_set = false;
                    if (home != null) {
                        final RouteViewModel r = stationRepo;
                        // With a saved home but no cluster data yet, the name and label are left
                        // as they were and home_is_set stays false.
                        if (r.getClusterData().getValue() != null) {
                            Logger2.debug(g_tag, "onBindView set home station name to [" + home.getDisplayName(r, home_context) + "]");
                            if (i_plus_is_inverted) {
                                holder2.homeName.setText(i_plus.format(home.getDisplayName(r, home_context)));
                            } else {
                                holder2.homeName.setText(home.getDisplayName(r, home_context));
                            }
                            holder2.homeEditLabel.setText(R.string.edit_shortcut);
                            home_is_set =  true;
                        }
                    } else {
                        // An empty slot shows the add_shortcut and edit_hints strings.
                        Logger2.debug(g_tag, "onBindView set home to none");
                        holder2.homeName.setText(R.string.add_shortcut);
                        holder2.homeEditLabel.setText(R.string.edit_hints);
                    }
                    boolean work_is_set = false;
                    if (work != null) {
                        final RouteViewModel r = stationRepo;
                        if (r.getClusterData().getValue() != null) {
                            Logger2.debug(g_tag, "onBindView set work station name to [" + work.getDisplayName(r, work_context) + "]");
                            if (i_plus_is_inverted) {
                                holder2.workName.setText(i_plus.format(work.getDisplayName(r, work_context)));
                            } else {
                                holder2.workName.setText(work.getDisplayName(r, work_context));
                            }
                            holder2.workEditLabel.setText(R.string.edit_shortcut);
                            work_is_set =  true;
                        }
                    } else {
                        Logger2.debug(g_tag, "onBindView set work to none");
                        holder2.workName.setText(R.string.add_shortcut);
                        holder2.workEditLabel.setText(R.string.edit_hints);
                    }
                    holder2.workName.setVisibility(View.VISIBLE);
                    holder2.homeName.setVisibility(View.VISIBLE);
                    final Object editmode = viewModel.getEditMode().getValue();
                    Logger2.debug(g_tag, "onBindView editmode = " + editmode);
                    // Edit mode shows both edit labels. For an unset slot the remove control is
                    // INVISIBLE rather than GONE, so it still holds its layout space.
                    if (((Boolean)viewModel.getEditMode().getValue()).booleanValue()) {
                        holder2.workEditLabel.setVisibility(View.VISIBLE);
                        holder2.homeEditLabel.setVisibility(View.VISIBLE);
                        if (home_is_set) {
                            holder2.homeRemoveButton.setVisibility(View.VISIBLE);
                        } else {
                            holder2.homeRemoveButton.setVisibility(View.INVISIBLE);
                        }
                        if (work_is_set) {
                            holder2.workRemoveButton.setVisibility(View.VISIBLE);
                        } else {
                            holder2.workRemoveButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // Outside edit mode, the labels and remove controls are GONE and take no
                        // space.
                        holder2.workEditLabel.setVisibility(View.GONE);
                        holder2.homeEditLabel.setVisibility(View.GONE);
                        holder2.homeRemoveButton.setVisibility(View.GONE);
                        holder2.workRemoveButton.setVisibility(View.GONE);
                    }
                } else if (holder instanceof StationViewHolder) {
                    final StationViewHolder holder3 = ((StationViewHolder) holder);
                    MapItemContract shortcut = null;

                    if (shortcuts.size() > position) {
                        shortcut = (MapItemContract)shortcuts.get(position);
                    }
                    final boolean map_item = shortcut instanceof MapItem;
                    // Other MapItemContract types bind nothing and keep the recycled row's state.
                    if (map_item || shortcut instanceof ClusterShortcut) {
                        if (map_item) {
                            // Same icon rule as the search results: landmark when id equals key
                            // ignoring case, bird for other MapItems, and train for cluster
                            // shortcuts.
                            if (((MapItem) shortcut).id.equalsIgnoreCase(((MapItem) shortcut).key)) {
                                holder3.icon.setImageResource(R.drawable.ic_landmark_orange);
                            } else {
                                holder3.icon.setImageResource(R.drawable.ic_little_bird);
                            }
                        } else {
                            holder3.icon.setImageResource(R.drawable.ic_metro_train);
                        }
                        holder3.icon.setVisibility(View.VISIBLE);
                        if (map_item) {
                            final Localization i_plus = Localization.getInstance();
                            final boolean is_inverted = i_plus.isInverted();
                            if (is_inverted) {
                                holder3.title.setText(i_plus.format(((MapItem)shortcut).getDisplayName(stationRepo, holder3.title.getContext())));
                            } else {
                                holder3.title.setText(((MapItem)shortcut).getDisplayName(stationRepo, holder3.title.getContext()));
                            }
                        } else {
                            final Localization i_plus = Localization.getInstance();
                            final boolean is_inverted = i_plus.isInverted();
                            if (is_inverted) {
                                // When inverted, a cluster title is the cluster_shortcut_name
                                // string filled with both station names, each passed through
                                // Localization.format.
                                holder3.title.setText(this.activity.getString(R.string.cluster_shortcut_name, new Object[]{i_plus.format(((ClusterShortcut)shortcut).getStationName(stationRepo, true)), Localization.getInstance().format(((ClusterShortcut)shortcut).getStationName(stationRepo, false))}));
                            } else {
                                holder3.title.setText(shortcut.getDisplayName(stationRepo, holder3.title.getContext()));
                            }
                        }
                        // 5 is View.TEXT_ALIGNMENT_VIEW_START; the title also loses its compound
                        // drawables and gets a transparent background (color 0).
                        holder3.title.setTextAlignment(5);
                        TextView title = holder3.title;
                        title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        holder3.title.setBackgroundColor(0);
                        // no longer centred in the parent
                        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)holder3.title.getLayoutParams());
                        layoutParams.removeRule(13);
                        holder3.title.setLayoutParams(layoutParams);
                        // Edit mode is read on every bind, so the list must be rebound after edit
                        // mode changes for remove controls to appear or hide.
                        if (((Boolean)viewModel.getEditMode().getValue()).booleanValue()) {
                            holder3.removeButton.setVisibility(View.VISIBLE);
                            // Slot 0 makes the listener remove this shortcut; the card below uses
                            // slot 1 to open or edit it.
                            holder3.removeButton.setOnClickListener(new StationClickListener(this, shortcut, 0));
                            // In right-to-left layouts the trash icon is rotated 180 degrees into
                            // the top drawable slot; any failure is logged, and the button keeps
                            // its current drawable.
                            if (DisplayUtils.isRtl()) {
                                try {
                                    Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_trash);
                                    holder3.removeButton.setCompoundDrawablesWithIntrinsicBounds(null, DisplayUtils.rotate(holder3.removeButton.getResources(), drawable, 180), null, null);
                                } catch (Exception e) {
                                    Logger2.error("G", e.getLocalizedMessage());
                                }
                            }
                        } else {
                            holder3.removeButton.setVisibility(View.GONE);
                        }
                        holder3.card.setOnClickListener(new StationClickListener(this, shortcut, 1));
                    }
                } else {
                    if (holder instanceof FooterViewHolder) {
                        // Slot 4 marks the footer for ShortcutClickListener.
                        holder.itemView.setOnClickListener(new ShortcutClickListener(this, 4));
                    }
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // 101 gives the header holder, 102 a shortcut row, and any other code the footer.
        if (viewType == 101) {
            View view = com.google.android.material.datepicker.e.f(parent, R.layout.shortcut_item_header, parent, false);
            viewHolder = new HomeWorkViewHolder(view);
        } else {
            View view;
            if (viewType == 102) {
                view = com.google.android.material.datepicker.e.f(parent, R.layout.shortcut_item_t, parent, false);
                viewHolder = new StationViewHolder(view);
            }  else {
                view = com.google.android.material.datepicker.e.f(parent, R.layout.shortcut_item_aa_footer, parent, false);
                RecyclerView.ViewHolder footer = new FooterViewHolder(view);
                RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.footer_text_frame);
                viewHolder = footer;
            }
        }
        return viewHolder;
    }

}
