/*
 * Click listener that pops the shared navigator's back stack through popBackStackSafely. Callers
 * pass different kind values, for example 2 from the premium status page, but the switch gives
 * each value the same result.
 */
package app.debug;

import android.view.View;

import app.core.Analytics;

public final class SupportClickListener implements View.OnClickListener {
    public final int kind;

    // Every variant navigates back
    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0:
                Analytics.instance.navigator.popBackStackSafely();
                return;
            case 1:
                Analytics.instance.navigator.popBackStackSafely();
                return;
            case 2:
                Analytics.instance.navigator.popBackStackSafely();
                return;
            case 3:
                Analytics.instance.navigator.popBackStackSafely();
                return;
            default:
                Analytics.instance.navigator.popBackStackSafely();
                return;
        }
    }

    public SupportClickListener(int i) {
        this.kind = i;
    }
}
