package app.shortcuts;

import android.view.View;

/**
 * The shortcuts drawer's name for its scroll listener.
 */
public final class ScrollListener implements View.OnScrollChangeListener {
    public final ShortcutsScrollListener listener;

    public ScrollListener(ShortcutsFragment fragment, int kind) {
        this.listener = new ShortcutsScrollListener(fragment, kind);
    }

    @Override
    public final void onScrollChange(View v, int x, int y, int oldx, int oldy) {
        listener.onScrollChange(v, x, y, oldx, oldy);
    }
}
