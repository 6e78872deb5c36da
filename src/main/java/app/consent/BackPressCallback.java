/*
 * Back-press handler registered through OnBackPressedCallback, whose constructor receives the
 * initial enabled flag; index is kept for handleOnBackPressed to switch on.
 */
package app.consent;

import androidx.activity.OnBackPressedCallback;

public final class BackPressCallback extends OnBackPressedCallback {
    public final int index;

    public BackPressCallback(boolean z, int i) {
        super(z);
        this.index = i;
    }

    private void clearState() {
    }

    private void resetState() {
    }

    @Override
    public final void handleOnBackPressed() {
        switch (this.index) {
        }
    }
}
