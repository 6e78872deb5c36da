/*
 * Handles clicks on shortcut controls. The action code fixed at construction picks what each click
 * does, and the work is handed to the adapter's fragment. Codes 0 and 1 open the home or work
 * shortcut and dismiss any tooltip. Codes 2 and 3 clear it. Any other code logs an add event and
 * opens the shortcut search.
 */
package app.shortcuts;

import android.os.Bundle;
import android.view.View;

import com.melvovio.analytics.AnalyticsManager;
import app.core.Analytics;
import app.tooltip.TooltipManager;

public final class ShortcutClickListener implements View.OnClickListener {
    public final int action;
    public final ShortcutAdapter adapter;

    public ShortcutClickListener(ShortcutAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        switch (this.action) {
            case 0:
                adapter.fragment.onShortcutClicked(SearchType.HOME);
                TooltipManager.getInstance().dismiss();
                break;
            case 1:
                adapter.fragment.onShortcutClicked(SearchType.WORK);
                TooltipManager.getInstance().dismiss();
                break;
            case 2:
                // Clearing happens only while the clicked view is VISIBLE. A view that is
                // INVISIBLE or GONE leaves the shortcut as it is.
                if (view.getVisibility() == View.VISIBLE)
                    adapter.fragment.clearShortcut(SearchType.HOME);
                break;
            case 3:
                if (view.getVisibility() == View.VISIBLE)
                    adapter.fragment.clearShortcut(SearchType.WORK);
                break;
            default:
                ShortcutsFragment f = adapter.fragment;
                Bundle bundle = new Bundle();
                // getValue() is unboxed into putBoolean, so the editing LiveData must already hold
                // a value here or a NullPointerException is thrown.
                bundle.putBoolean("is_editing", f.shortcutViewModel.isEditingLive().getValue());
                AnalyticsManager.getInstance().logEvent("Shortcuts_Shortcuts_Add", bundle);
                Bundle arguments = new Bundle();
                arguments.putSerializable("ARG_searchType", SearchType.SHORTCUT);
                Analytics.AppContainer.navigator.openShortcutSearch(arguments);
        }

    }
}
