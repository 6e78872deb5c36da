package app.consent;

import android.view.View;

/**
 * DebugClickListener under the name the about screen gives it; the action numbers are the same
 * (5 closes the about screen).
 */
public final class SimpleClickListener implements View.OnClickListener {
    public final DebugClickListener listener;

    public SimpleClickListener(int action) {
        this.listener = new DebugClickListener(action);
    }

    @Override
    public final void onClick(View view) {
        listener.onClick(view);
    }
}
