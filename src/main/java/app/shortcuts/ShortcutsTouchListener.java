/*
 * Passes every touch on a shortcuts view to BusyDataFragment.observe with the fragment's view
 * lifecycle owner; both kinds do the same. Returning false leaves the touch unconsumed, so the
 * view's own touch handling still runs.
 */
package app.shortcuts;

import android.view.MotionEvent;
import android.view.View;

public final class ShortcutsTouchListener implements View.OnTouchListener {
    public final int kind;
    public final ShortcutsFragment fragment;

    public ShortcutsTouchListener(ShortcutsFragment shortcutsFragment, int kind) {
        this.kind = kind;
        this.fragment = shortcutsFragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ShortcutsFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                BusyDataFragment.observe(fragment.getViewLifecycleOwner());
                return false;

            default:
                BusyDataFragment.observe(fragment.getViewLifecycleOwner());
                return false;
        }
    }
}
