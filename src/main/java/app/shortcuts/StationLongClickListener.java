/*
 * Long-pressing a header card clears that saved slot through the fragment; for home, it also
 * records in preferences that shortcuts were tapped.
 */
package app.shortcuts;

import android.content.SharedPreferences;
import android.view.View;

import app.tooltip.TooltipManager;

import logging.Logger2;

/**
 * Long-click handler for the home card (slot 0) and the work card (other slots).
 */
public final class StationLongClickListener implements View.OnLongClickListener {
    public final int slot;
    public final ShortcutAdapter adapter;

    public StationLongClickListener(ShortcutAdapter cli, int slot) {
        this.slot = slot;
        this.adapter = cli;
    }

    @Override
    public final boolean onLongClick(View view) {
        ShortcutAdapter adapter = this.adapter;
        switch (slot) {
            case 0:
                final SearchType type2 = SearchType.HOME;
                adapter.fragment.clearShortcut(type2);
                final TooltipManager tt = TooltipManager.getInstance();
                // The previous shortcuts_tapped value is only logged; the flag is then set true,
                // and apply writes it asynchronously.
                if (tt.prefs != null) {
                    final boolean tapped = ((SharedPreferences) tt.prefs).getBoolean("shortcuts_tapped", false);
                    Logger2.debug("t", "shortcutstapped [" + tapped + "]");
                    ((SharedPreferences) tt.prefs).edit().putBoolean("shortcuts_tapped", true).apply();
                }
                // Returning true consumes the long press, so no ordinary click follows.
                return true;
            default:
                // Any slot other than 0 clears the work slot.
                final SearchType type = SearchType.WORK;
                adapter.fragment.clearShortcut(type);
                return true;
        }
    }
}
