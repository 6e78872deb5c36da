package app.subscription2;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * The offer screen: the paywall that the "presentOffer" or "offerFreeTrial" arguments pick.
 */
public final class OffersDialogFragment {
    private OffersDialogFragment() {
    }

    public static DialogFragment newInstance(Bundle args) {
        return PaywallDialogFragment.create(args);
    }
}
