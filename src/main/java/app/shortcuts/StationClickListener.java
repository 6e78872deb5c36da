/*
 * Handles clicks on a saved shortcut row. Slot 0 deletes the shortcut from the stored user
 * shortcuts, pushes the new map to the store and drops the matching row from the adapter. Any
 * other slot opens the shortcut search in edit mode and opens the station otherwise. Deletion goes
 * through the adapter's fragment and is skipped while that fragment has no context.
 */
package app.shortcuts;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;

import logging.Logger2;

import app.core.Analytics;

import app.util4.CoordinateTransformKt;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Click handler for a saved shortcut: its remove button (slot 0) or its card (other slots).
 */
public final class StationClickListener implements View.OnClickListener {
    public final int slot;
    public final ShortcutAdapter adapter;
    public final MapItemContract shortcut;

    public StationClickListener(ShortcutAdapter cli, MapItemContract s, int slot) {
        this.slot = slot;
        this.adapter = cli;
        this.shortcut = s;
    }

    @Override
    public final void onClick(View view) {
        MapItemContract shortcut = this.shortcut;
        ShortcutAdapter adapter = this.adapter;
        switch (slot) {
            case 0:
                {
                    ShortcutsFragment fragment = adapter.fragment;
                    if (fragment.getContext() != null) {
                        SavedJourneyStore store = fragment.journeyStore;
                        Context context = fragment.getContext();
                        String id = shortcut.getId();
                        // The map is reloaded from storage rather than taken from the store; the
                        // same map is then posted to the store and saved, keeping both in step.
                        HashMap map = CoordinateTransformKt.loadUserShortcuts(context);
                        map.remove(id);
                        store.getShortcuts(context).postValue(map);
                        CoordinateTransformKt.saveUserShortcuts(context, map);
                        ShortcutAdapter shortcutAdapter = fragment.shortcutAdapter;
                        String removedId = shortcut.getId();
                        // index stays 0 when nothing matches, and position 0 is the header
                        // placeholder, so only an index above 0 triggers a removal.
                        int index = 0;
                        int position = 0;
                        ArrayList items;
                        // find the removed shortcut in the adapter's list
                        while (true) {
                            items = shortcutAdapter.shortcuts;
                            if (position >= items.size()) {
                                break;
                            }
                            MapItemContract item = (MapItemContract) items.get(position);
                            // Only MapItem entries are compared by id; other shortcut types are
                            // not matched here.
                            if (item instanceof MapItem) {
                                String itemId = ((MapItem) item).id;
                                if (itemId != null && itemId.equals(removedId)) {
                                    index = position;
                                    break;
                                }
                            }
                            position++;
                        }
                        if (index > 0) {
                            items.remove(index);
                            // notifyItemRemoved updates just the one row instead of rebinding the
                            // whole list.
                            shortcutAdapter.notifyItemRemoved(index);
                        }
                        AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit_Shortcut_Remove");
                        return;
                    }
                    return;
                }
            default:
                {
                    ShortcutsFragment fragment = adapter.fragment;
                    Logger2.debug("y", "onClickedShortcuts [" + shortcut + "]");
                    // In edit mode, the card opens the shortcut search with the SHORTCUT search
                    // type and the shortcut's id as ARG_existingCluster; otherwise it opens the
                    // station.
                    if ((Boolean) fragment.journeyStore.getEditMode().getValue()) {
                        AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Edit_Shortcut");
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ARG_searchType", SearchType.SHORTCUT);
                        bundle.putString("ARG_existingCluster", shortcut.getId());
                        Analytics.instance.host.openShortcutSearch(bundle);
                    } else {
                        AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Shortcut");
                        fragment.openStation(shortcut);
                    }
                    return;
                }
        }
    }

}
