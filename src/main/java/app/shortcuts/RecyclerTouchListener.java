package app.shortcuts;

import android.view.MotionEvent;
import android.view.View;

/**
 * The shortcuts drawer's name for its map lists' touch listener.
 */
public final class RecyclerTouchListener implements View.OnTouchListener {
    public final ShortcutsTouchListener listener;

    public RecyclerTouchListener(ShortcutsFragment fragment, int kind) {
        this.listener = new ShortcutsTouchListener(fragment, kind);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return listener.onTouch(v, event);
    }
}
