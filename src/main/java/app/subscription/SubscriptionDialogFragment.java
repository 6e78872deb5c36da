/*
 * Shows the subscription prompt as a dialog fragment. It prepares the dialog window before content
 * is added, inflates the layout, and gives the two buttons DialogClickListeners of kind 0 and 1:
 * the first only closes the dialog, and the second opens the subscription screen and then closes
 * it.
 */
package app.subscription;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.perf.metrics.Trace;

import com.google.firebase.perf.FirebasePerformance;
import com.melvovio.isubway.R;

public class SubscriptionDialogFragment extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog receives content, which is why this
        // runs here rather than after onCreateView.
        dialog.getWindow().requestFeature(1);
        return dialog;
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.subscription_dialog_fragment, container);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Times view setup under a Firebase Performance trace. The two lookups below expect both
        // ids to exist in the inflated layout as Buttons; otherwise the cast or the listener call
        // fails and the trace is never stopped.
        final Trace trace = FirebasePerformance.startTrace("subscriptionViewCreate");
        super.onViewCreated(view, savedInstanceState);
        ((Button)view.findViewById(2131231514)).setOnClickListener(new DialogClickListener(this, 0));
        ((Button)view.findViewById(2131231515)).setOnClickListener(new DialogClickListener(this, 1));
        trace.stop();
    }
}
