/*
 * Passes system back presses to the home activity's own back handling. It starts disabled, so it
 * fires only after something enables it.
 */
package com.melvovio.isubway.app;

import androidx.activity.OnBackPressedCallback;

public final class HomeBackPressedCallback extends OnBackPressedCallback {

    public final HomeActivity activity;

    public HomeBackPressedCallback(HomeActivity activity) {
        super(false);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        activity.handleBackPressed();
    }
}
