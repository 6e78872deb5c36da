package app.debug;

import android.view.View;

import app.core.AppContainer;

import com.melvovio.isubway.R;

/**
 * Kind 0 closes the debug screen. Any other kind is the side menu's hidden button and opens the
 * debug screen in the menu's container.
 */
public final class FabClickListener implements View.OnClickListener {
    public final int kind;

    public FabClickListener(int i) {
        this.kind = i;
    }

    @Override
    public final void onClick(View view) {
        // Both branches need AppContainer.instance to be set; it is read without a null check.
        switch (this.kind) {
            case 0:
                // Popping the back stack leaves the debug screen and returns to the previous
                // screen.
                AppContainer.instance.navigator.popBackStackSafely();
                return;
            default:
                // Opens the debug screen with slide animations; the kind 0 close button undoes it
                // by popping the back stack.
                AppContainer.instance.navigator.replaceFragment(new DebugFragment(), 3, "debug", true, R.anim.push_right_out, R.anim.push_right_in, R.anim.push_left_out, R.anim.push_left_in, null);
                return;
        }
    }
}
