/*
 * Handles the two buttons of the subscription dialog. Kind 0 just closes the dialog, while any
 * other kind first opens the subscription screen through DisplayUtils and then closes it.
 */
package app.subscription;

import android.view.View;

import app.util.DisplayUtils;

public final class DialogClickListener implements View.OnClickListener {

    // 0 only dismisses the dialog; any other value calls DisplayUtils first
    public final int kind;
    public final SubscriptionDialogFragment dialog;

    public DialogClickListener(SubscriptionDialogFragment dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch(this.kind) {
            case 0:
                this.dialog.dismiss();
                return;
            default:
                // Opens the screen only while the fragment is attached to an activity; the dialog
                // is dismissed either way.
                if (this.dialog.getActivity() != null) {
                    DisplayUtils.openSubscriptionScreen(this.dialog.getActivity());
                }
                this.dialog.dismiss();
                return;
        }
    }
}
