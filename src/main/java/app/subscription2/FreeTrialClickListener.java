package app.subscription2;

import android.view.View;

/**
 * The trial buttons of the offer screen: 0 starts the trial purchase, any other mode dismisses and
 * continues onboarding, as PurchaseClickListener does.
 */
public final class FreeTrialClickListener implements View.OnClickListener {
    public final PurchaseClickListener listener;

    public FreeTrialClickListener(FreeTrialButtons owner, int mode) {
        this.listener = new PurchaseClickListener(owner, mode);
    }

    @Override
    public final void onClick(View view) {
        this.listener.onClick(view);
    }
}
